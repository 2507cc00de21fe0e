/*
 * A memory cache of CacheValues keyed by string, held in an LruCache whose capacity is an eighth
 * of the app's memory class in bytes.
 */
package memcache;

import android.app.ActivityManager;
import android.content.Context;
import android.util.LruCache;

import cache.CacheValue;

/**
 * Memory cache on an LruCache bounded to an eighth of the app's memory class, entries weighed by size.
 */
public class AndroidMemoryCache implements MemoryCache {

    public final LruCache<String, CacheValue> cache;

    public AndroidMemoryCache(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A memory class of 256 gives 256 * 1024 * 1024 / 8 = 33554432 bytes.
        int maxBytes = am.getMemoryClass() * 1024 * 1024 / 8;
        cache = new LruCache<String, CacheValue>(maxBytes) {
            @Override
            protected int sizeOf(String key, CacheValue value) {
                // An entry whose size is zero or negative still weighs 1, since LruCache rejects
                // negative sizes.
                return Math.max(1, value.size);
            }
        };
    }

    @Override
    public void put(String key, CacheValue cacheValue) {
        cache.put(key, cacheValue);
    }

    @Override
    public CacheValue get(String key) {
        return cache.get(key);
    }

    @Override
    public void release() {
        cache.evictAll();
    }
}
