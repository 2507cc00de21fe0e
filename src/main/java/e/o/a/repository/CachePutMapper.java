/*
 * Rx mapping function that writes each value passing through into a cache and returns it
 * unchanged.
 */
package e.o.a.repository;

import io.reactivex.functions.Function;

/**
 * 将网络数据写入缓存后原样返回
 */
public final class CachePutMapper implements Function {

    private final CacheEntry cache;

    public CachePutMapper(CacheEntry cache) {
        this.cache = cache;
    }

    @Override
    public final Object apply(Object data) throws Exception {
        // A null cache skips the write and the value still passes on.
        RepositoryFetcher.saveToCache(cache, data);
        return data;
    }

}
