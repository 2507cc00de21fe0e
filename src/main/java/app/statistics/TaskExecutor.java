/*
 * Caps how many undelayed tasks run at once on YYTaskExecutor. Undelayed tasks wait in
 * pendingTasks in arrival order, and dispatchNext starts the head while runningCount is below
 * MAX_THREADS. Each WrappedTask releases its slot when done and calls dispatchNext again. Delayed
 * tasks start at once but still take a slot and are tracked in taskMap for removeTask.
 * runningCount is guarded by this, and dispatchNext locks this before pendingTasks.
 */
package app.statistics;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.perf.taskexecutor.IQueueTaskExecutor;
import com.yy.mobile.perf.taskexecutor.IYYTaskExecutor;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.HardwareUtil;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Runs Hiido tasks on YYTaskExecutor, limiting how many undelayed tasks run at once.
 */
public class TaskExecutor implements IYYTaskExecutor {
    /**
     * 8 slots when the device reports four or more cores, otherwise 6.
     */
    public static final int MAX_THREADS = HardwareUtil.getCpuCoreCount() >= 4 ? 8 : 6;
    /**
     * Tasks handed to YYTaskExecutor and not yet finished or removed; changed only inside
     * synchronized (this).
     */
    public volatile int runningCount = 0;
    public ArrayList<WrappedTask> pendingTasks = new ArrayList<>();
    /**
     * Maps the original runnable to its wrapper, for delayed tasks only. Submitting the same
     * runnable twice replaces the first entry, so removeTask can cancel only the later one.
     */
    public HashMap<Runnable, WrappedTask> taskMap = new HashMap<>();


    @Override
    public void execute(Runnable runnable, long delayedMillis) {
        // Overloads without a priority pass 10, the same default that WrappedTask uses.
        execute(runnable, null, delayedMillis, 10);
    }

    @Override
    public void execute(Runnable runnable, long delayedMillis, int highRunnablePriority) {
        execute(runnable, null, delayedMillis, highRunnablePriority);
    }

    @Override
    public void execute(Runnable r, Runnable postTask, long delayedMillis) {
        execute(r, postTask, delayedMillis, 10);
    }

    @Override
    public void execute(Runnable r, Runnable postTask, long delayedMillis, int highRunnablePriority) {
        // Delayed tasks skip the cap and go straight to YYTaskExecutor, but hold a slot until they
        // finish or are removed. They are kept in taskMap so removeTask can cancel them.
        if (delayedMillis > 0) {
            WrappedTask wrappedTask = new WrappedTask(r);
            synchronized (taskMap) {
                taskMap.put(r, wrappedTask);
            }
            synchronized (this) {
                runningCount++;
            }
            YYTaskExecutor.execute(wrappedTask, postTask, delayedMillis, highRunnablePriority);
            return;
        }
        // A delay of zero or less lands here and is queued with its delay, post task and priority
        // for dispatchNext.
        synchronized (pendingTasks) {
            pendingTasks.add(new WrappedTask(r, postTask, delayedMillis, highRunnablePriority));
        }
        // Starts this or an earlier task now if a slot is free, otherwise leaves it queued.
        dispatchNext();

    }


    @Override
    public boolean isMainThread() {
        return YYTaskExecutor.isMainThread();
    }


    private class WrappedTask implements Runnable {
        public Runnable runnable = null;
        public Runnable postTask = null;
        public long delayMillis = 0;
        public int priority = 10;

        /**
         * Used for delayed tasks; postTask stays null because the caller gives it straight to
         * YYTaskExecutor.
         */
        public WrappedTask(Runnable runnable) {
            this.runnable = runnable;
        }

        public WrappedTask(Runnable runnable, Runnable postTask, long delayMillis, int priority) {
            this.runnable = runnable;
            this.postTask = postTask;
            this.delayMillis = delayMillis;
            this.priority = priority;
        }

        /**
         * The slot is released whether the runnable returns or throws; the throwable is then
         * rethrown to the executor thread.
         */
        @Override
        public void run() {
            try {
                if (runnable != null) {
                    runnable.run();
                }
                onTaskFinished(this);
                if (BasicConfig.getInstance().isDebuggable()) {
                    if (runnable != null) {
                        synchronized (TaskExecutor.this) {
                            MLog.info("HiidoExecutor", "onTaskFinished:" + runnable + "  RunnablesToPost" + pendingTasks.size());
                        }
                    }
                }
            } catch (Throwable e) {
                onTaskFinished(this);
                MLog.info("HiidoExecutor", "onTaskFinished:" + runnable + " error:" + e);
                throw e;
            }
        }
    }

    @Override
    public void postToMainThread(Runnable runnable, long delay) {
        YYTaskExecutor.postToMainThread(runnable, delay);
    }

    @Override
    public void postIdleRunnableToMainThread(Runnable runnable) {
        YYTaskExecutor.postIdleRunnableToMainThread(runnable);
    }

    @Override
    public void removeRunnableFromMainThread(Runnable runnable) {
        YYTaskExecutor.removeRunnableFromMainThread(runnable);
    }

    /**
     * Cancels a delayed task through taskMap and frees its slot, or drops a still-queued task. An
     * undelayed task that has already started is in neither place and is not affected.
     */
    @Override
    public void removeTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        WrappedTask task;
        synchronized (taskMap) {
            task = taskMap.get(runnable);
            if (task != null) {
                taskMap.remove(runnable);
            }
        }
        synchronized (pendingTasks) {
            if (pendingTasks.size() > 0) {
                for (WrappedTask wrappedTask : pendingTasks) {
                    // Matches by identity and removes only the first match; the break stops the
                    // loop before the changed list is iterated again.
                    if (wrappedTask != null && wrappedTask.runnable == runnable) {
                        pendingTasks.remove(wrappedTask);
                        break;
                    }
                }
            }
        }
        if (task != null) {
            YYTaskExecutor.removeTask(task);
            synchronized (this) {
                runningCount--;
                if (runningCount < 0) {
                    runningCount = 0;
                }
            }
            // Example: with MAX_THREADS 8 and eight tasks counted, removing a delayed one drops
            // the count to 7, and the queue head starts.
            dispatchNext();
        }


    }


    /**
     * Queue executors forward straight to YYTaskExecutor's queue and are not counted against
     * MAX_THREADS.
     */
    @Override
    public IQueueTaskExecutor createAQueueExcuter() {
        return new QueueExecutorWrapper(YYTaskExecutor.createAQueueExcuter());
    }


    /**
     * Adapts YY's util queue executor to the perf interface, forwarding each call unchanged.
     */
    private static class QueueExecutorWrapper implements IQueueTaskExecutor {

        public com.yy.mobile.util.taskexecutor.IQueueTaskExecutor delegate;

        public QueueExecutorWrapper(com.yy.mobile.util.taskexecutor.IQueueTaskExecutor delegate) {
            this.delegate = delegate;
        }

        @Override
        public void execute(Runnable runnable, long delayedMillis) {
            delegate.execute(runnable, delayedMillis);
        }

        @Override
        public void removeTask(Runnable runnable) {
            delegate.removeTask(runnable);
        }

        @Override
        public void execute(Runnable runnable, long delayedMillis, int highRunnablePriority) {
            delegate.execute(runnable, delayedMillis, highRunnablePriority);
        }

        @Override
        public void execute(Runnable r, Runnable postTask, long delayedMillis) {
            delegate.execute(r, postTask, delayedMillis);
        }

        @Override
        public void execute(Runnable r, Runnable postTask, long delayedMillis, int highRunnablePriority) {
            delegate.execute(r, postTask, delayedMillis, highRunnablePriority);
        }
    }

    /**
     * Starts at most one task per call. Example: with MAX_THREADS 6, six running and two queued, a
     * call does nothing. When one finishes, the count drops to 5, the head is taken, and the count
     * returns to 6.
     */
    public final void dispatchNext() {
        WrappedTask nextTask = null;
        synchronized (this) {
            if (runningCount < MAX_THREADS) {

                synchronized (pendingTasks) {
                    if (pendingTasks.size() > 0) {
                        nextTask = pendingTasks.get(0);
                        pendingTasks.remove(0);
                    }
                }
                if (nextTask != null) {
                    runningCount++;
                }
            }

        }
        if (nextTask != null) {
            // Handed off after the locks are released, so YYTaskExecutor is not called while
            // holding them.
            YYTaskExecutor.execute(nextTask, nextTask.postTask, nextTask.delayMillis, nextTask.priority);
        }
    }

    public final void onTaskFinished(WrappedTask task) {
        synchronized (this) {
            runningCount--;
        }
        if (task != null) {
            synchronized (taskMap) {
                // Removing the runnable from taskMap after it runs means a later removeTask finds
                // nothing and frees no second slot.
                taskMap.remove(task.runnable);
            }
        }
        dispatchNext();
    }
}
