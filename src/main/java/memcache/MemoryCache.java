/*
 * Contract for an in-memory cache of CacheValue entries keyed by string, with release to free it.
 */
package memcache;

import cache.CacheValue;

/**
 * 内存缓存策略
 */

public interface MemoryCache {

    void put(String key, CacheValue cacheValue);

    CacheValue get(String key);

    void release();
}
