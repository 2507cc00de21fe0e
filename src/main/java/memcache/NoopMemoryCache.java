/*
 * Memory cache that discards every put and returns null from every get, so each lookup misses.
 */
package memcache;

import cache.CacheValue;

/**
 * 空操作
 */

public class NoopMemoryCache implements MemoryCache {
    @Override
    public void put(String key, CacheValue cacheValue) {

    }

    @Override
    public CacheValue get(String key) {
        return null;
    }

    @Override
    public void release() {

    }
}
