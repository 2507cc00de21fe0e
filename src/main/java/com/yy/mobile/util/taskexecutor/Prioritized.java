package com.yy.mobile.util.taskexecutor;

/**
 * A task that carries a priority for the pool's queue.
 */
public interface Prioritized {
    int getPriority();
}
