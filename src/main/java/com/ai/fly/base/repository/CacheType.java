/*
 * Picks the cache format, JSON or WUP, for CommonRepository.getCacheFactory.
 */
package com.ai.fly.base.repository;

public enum CacheType {
    JSON,
    WUP
}
