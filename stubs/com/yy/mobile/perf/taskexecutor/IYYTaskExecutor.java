// Stand-in for YY's perf task-executor interface (com.yy.mobile.perf.taskexecutor, not served): the
// calls an SDK makes on the executor the app hands it.
package com.yy.mobile.perf.taskexecutor;

public interface IYYTaskExecutor {

    void execute(Runnable runnable, long delayedMillis);

    void execute(Runnable runnable, long delayedMillis, int priority);

    void execute(Runnable runnable, Runnable postTask, long delayedMillis);

    void execute(Runnable runnable, Runnable postTask, long delayedMillis, int priority);

    boolean isMainThread();

    void postToMainThread(Runnable runnable, long delay);

    void postIdleRunnableToMainThread(Runnable runnable);

    void removeRunnableFromMainThread(Runnable runnable);

    void removeTask(Runnable runnable);

    IQueueTaskExecutor createAQueueExcuter();
}
