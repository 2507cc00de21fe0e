/*
 * Marks where data came from: the network or the cache.
 */
package com.dralavo.arch.repository;

public enum DataFrom {
    NET,
    Cache
}
