/*
 * Checks TaskExecutor's cap on concurrent tasks. It submits MAX_THREADS + 2 tasks that all block
 * on one latch, which fills every running slot and leaves two in pendingTasks. Releasing the latch
 * lets the queued tasks run, and both counters then drain to zero.
 */
package app.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    /** Undelayed tasks beyond the cap wait in order and start as running ones finish. */
    @Test
    public void tasksBeyondTheCapWaitForAFreeSlot() throws Exception {
        TaskExecutor executor = new TaskExecutor();
        CountDownLatch release = new CountDownLatch(1);
        // Two more than the cap, so exactly two tasks must queue.
        int count = TaskExecutor.MAX_THREADS + 2;
        CountDownLatch done = new CountDownLatch(count);
        for (int i = 0; i < count; i++) {
            executor.execute(() -> {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                done.countDown();
            }, 0);
        }
        assertEquals(TaskExecutor.MAX_THREADS, executor.runningCount);
        assertEquals(2, executor.pendingTasks.size());

        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // runningCount drops only after a task body has returned, so it is polled for up to 100 ×
        // 20 ms instead of being read right after done.await.
        for (int i = 0; i < 100 && executor.runningCount > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, executor.runningCount);
        assertEquals(0, executor.pendingTasks.size());
    }
}
