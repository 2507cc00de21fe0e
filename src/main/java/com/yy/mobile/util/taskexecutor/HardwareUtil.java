package com.yy.mobile.util.taskexecutor;

/**
 * Hardware facts that size the thread pools.
 */
public final class HardwareUtil {

    private HardwareUtil() {
    }

    /**
     * Number of processor cores available to the app, at least 1.
     */
    public static int getCpuCoreCount() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }
}
