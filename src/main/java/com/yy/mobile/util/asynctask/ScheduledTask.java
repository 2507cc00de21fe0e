package com.yy.mobile.util.asynctask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import concurrent.factory.ThreadFactories;

/**
 * Runs tasks after a delay, one at a time in submission order, on one background thread.
 */
public final class ScheduledTask {

    private static final ScheduledTask INSTANCE = new ScheduledTask();

    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(ThreadFactories.newFactory("ScheduledTask", true));

    private ScheduledTask() {
    }

    public static ScheduledTask getInstance() {
        return INSTANCE;
    }

    public void scheduledDelayed(Runnable task, long delayMs) {
        executor.schedule(task, Math.max(0L, delayMs), TimeUnit.MILLISECONDS);
    }
}
