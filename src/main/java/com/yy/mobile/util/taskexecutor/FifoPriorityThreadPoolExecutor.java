package com.yy.mobile.util.taskexecutor;

import com.yy.mobile.util.log.MLog;

import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import concurrent.factory.ThreadFactories;

/**
 * A pool whose queue orders tasks by priority and, among tasks the queue ranks equal, by
 * submission order. Tasks that are Prioritized and Comparable are ranked by their own compareTo;
 * others rank equal. The queue is unbounded, so the pool runs corePoolSize threads.
 */
public class FifoPriorityThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * What to do with a Throwable that escapes a task.
     */
    public enum UncaughtThrowableStrategy {
        /** Rethrow it on the pool thread, where it reaches the uncaught-exception handler. */
        THROW,
        /** Log it and carry on. */
        LOG
    }

    private final AtomicLong ordering = new AtomicLong();
    private final UncaughtThrowableStrategy strategy;

    public FifoPriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
            UncaughtThrowableStrategy strategy) {
        super(corePoolSize, maximumPoolSize, 60L, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(),
                ThreadFactories.newFactory("YYTaskExecutor", false));
        this.strategy = strategy;
    }

    @Override
    public void execute(Runnable command) {
        if (command == null) {
            throw new NullPointerException();
        }
        super.execute(new OrderedTask(command, ordering.getAndIncrement()));
    }

    /**
     * Removes the queued task that wraps the given one; false when it is not queued (not given,
     * or already started).
     */
    @Override
    public boolean remove(Runnable task) {
        Iterator<Runnable> it = getQueue().iterator();
        while (it.hasNext()) {
            Runnable queued = it.next();
            if (queued == task || (queued instanceof OrderedTask && ((OrderedTask) queued).task == task)) {
                return getQueue().remove(queued);
            }
        }
        return false;
    }

    private final class OrderedTask implements Runnable, Comparable<OrderedTask> {
        final Runnable task;
        final long order;

        OrderedTask(Runnable task, long order) {
            this.task = task;
            this.order = order;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (Throwable t) {
                if (strategy == UncaughtThrowableStrategy.THROW) {
                    throw t;
                }
                MLog.error("FifoPriorityThreadPoolExecutor", "task " + task + " failed", t);
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public int compareTo(OrderedTask other) {
            int byPriority = 0;
            if (task instanceof Comparable && task instanceof Prioritized
                    && other.task instanceof Prioritized) {
                byPriority = ((Comparable) task).compareTo(other.task);
            }
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
