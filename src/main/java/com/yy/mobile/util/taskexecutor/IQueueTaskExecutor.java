package com.yy.mobile.util.taskexecutor;

/**
 * Runs its tasks one after another, in the order they were given.
 */
public interface IQueueTaskExecutor {
    void execute(Runnable runnable, long delayMills);

    void execute(Runnable runnable, long delayMills, int priority);

    void execute(Runnable runnable, Runnable callBack, long delayMills);

    /**
     * callBack, when given, is posted to the main thread after the task ran.
     */
    void execute(Runnable runnable, Runnable callBack, long delayMills, int priority);

    /**
     * Drops the task if it has not started yet.
     */
    void removeTask(Runnable runnable);
}
