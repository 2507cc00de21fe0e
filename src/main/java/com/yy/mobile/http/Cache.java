package com.yy.mobile.http;

/**
 * A cache of downloaded data.
 */
public interface Cache {

    /** Prepares the cache (its storage) before first use. */
    void initialize();
}
