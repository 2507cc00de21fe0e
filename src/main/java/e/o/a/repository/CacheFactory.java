/*
 * Creates typed cache entries; the two-argument form delegates to the three-argument one with mode
 * 0.
 */
package e.o.a.repository;

/**
 * 缓存创建工厂
 */
public abstract class CacheFactory {

    public final <T> CacheEntry<T> createCache(Class<T> type, String key) {
        return createCache(type, key, 0);
    }

    public abstract <T> CacheEntry<T> createCache(Class<T> type, String key, int mode);

}
