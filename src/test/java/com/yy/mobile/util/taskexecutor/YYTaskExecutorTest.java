/*
 * Checks the serial queues that YYTaskExecutor.createAQueueExcuter returns, and its scheduling on
 * the main looper. The queue tests run on real background threads and wait on latches with
 * five-second limits. The main-looper test instead moves Robolectric's paused looper clock forward
 * with idleFor. Each test first passes the application to AppContext.get.
 */
package com.yy.mobile.util.taskexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.util3.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YYTaskExecutorTest {

    @Before
    public void setUp() {
        AppContext.get(RuntimeEnvironment.getApplication());
    }

    /** The queue executor runs its tasks one at a time, in the order given; a removed task is dropped. */
    @Test
    public void queueExecutor_runsInOrderAndDropsRemoved() throws Exception {
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch gate = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(3);
        IQueueTaskExecutor queue = YYTaskExecutor.createAQueueExcuter();
        queue.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first task holds the queue on this gate, so the others are still waiting
                    // when removeTask runs; the await result is ignored, which caps the hold at
                    // five seconds.
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                order.add(1);
                done.countDown();
            }
        }, 0);
        // This task never counts down done, and if it ran, 99 would appear in order and the list
        // check would fail.
        Runnable dropped = new Runnable() {
            @Override
            public void run() {
                order.add(99);
            }
        };
        queue.execute(dropped, 0);
        for (final int n : new int[]{2, 3}) {
            queue.execute(new Runnable() {
                @Override
                public void run() {
                    order.add(n);
                    done.countDown();
                }
            }, 0);
        }
        // The task is removed while it is queued behind the blocked first task, and only then is
        // the gate opened.
        queue.removeTask(dropped);
        gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Serial running keeps the list at 1, 2, 3 with no 99, and the three countdowns come only
        // from tasks 1, 2 and 3.
        assertEquals(java.util.Arrays.asList(1, 2, 3), order);
    }

    /** Removing the queue's head while it still waits for its delay lets the next task run. */
    @Test
    public void queueExecutor_removedWaitingHeadDoesNotStall() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        IQueueTaskExecutor queue = YYTaskExecutor.createAQueueExcuter();
        Runnable waiting = new Runnable() {
            @Override
            public void run() {
            }
        };
        // The head waits 1000 ms before running, and the 0 ms task is queued behind it.
        queue.execute(waiting, 1000);
        queue.execute(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        }, 0);
        // After the head is removed mid-wait, the second task must still run within five seconds
        // instead of staying stuck behind it.
        queue.removeTask(waiting);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    /** A delayed task waits on the main looper; removeTask before the delay cancels it; idle posts run. */
    @Test
    public void delayedTask_removedBeforeItsTimeNeverRuns() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        };
        YYTaskExecutor.execute(task, 1000);
        // The task is removed before its 1000 ms delay ends, so advancing the looper 2 s runs
        // nothing and the latch stays at 1.
        YYTaskExecutor.removeTask(task);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(1, ran.getCount());

        YYTaskExecutor.execute(task, 1000);
        // Without removal, the same task runs once the clock passes 1000 ms, so the await that
        // follows returns at once.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        final boolean[] idleRan = {false};
        YYTaskExecutor.postIdleRunnableToMainThread(new Runnable() {
            @Override
            public void run() {
                idleRan[0] = true;
            }
        });
        // Advancing the clock 11 s and idling lets the idle runnable run on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        assertTrue(idleRan[0]);
    }
}
