// Stand-in for YY's perf queue-executor interface (com.yy.mobile.perf.taskexecutor, not served): runs
// its tasks one after another.
package com.yy.mobile.perf.taskexecutor;

public interface IQueueTaskExecutor {

    void execute(Runnable runnable, long delayedMillis);

    void execute(Runnable runnable, long delayedMillis, int priority);

    void execute(Runnable runnable, Runnable postTask, long delayedMillis);

    void execute(Runnable runnable, Runnable postTask, long delayedMillis, int priority);

    void removeTask(Runnable runnable);
}
