package com.yy.mobile.http;

/**
 * How often a request is sent again after a failure (once by default).
 */
public class RetryPolicy {

    private final int maxRetries;
    private int currentRetryCount;

    public RetryPolicy() {
        this(1);
    }

    public RetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    /** Counts one more try; false when the tries are used up. */
    public boolean retry() {
        if (currentRetryCount >= maxRetries) {
            return false;
        }
        currentRetryCount++;
        return true;
    }
}
