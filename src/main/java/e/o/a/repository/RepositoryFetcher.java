/*
 * Builds the result stream for a repository request from a cache source and a network source
 * according to a fetch policy. fetch checks that the sources the policy needs are present, wraps
 * the cache in a load on subscription and makes network values save into the cache;
 * fetchFromSources then tags each source's outcome with its origin in a Result. Failures become
 * Result values rather than stream errors.
 */
package e.o.a.repository;

import android.app.Application;

import com.dralavo.arch.repository.DataFrom;
import com.dralavo.arch.repository.FetchPolicy;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * 数据仓库，管理数据的获取，包括缓存和网络数据
 */
public class RepositoryFetcher {

    public <T extends Repo> T getRepository(Class<T> cls) {
        return RepositoryManager.getRepository(cls);
    }

    /**
     * @param policy     数据获取策略，网络/缓存优先选择
     * @param cache      本地缓存，policy为ONLY_NET时可为null
     * @param netSource  网络数据源，policy为ONLY_CACHE时可为null
     * @param <T>        数据类型
     * @return 返回合并的结果流
     */
    public <T> Observable<Result<T>> fetch(FetchPolicy policy, CacheEntry<T> cache, Single<T> netSource) {
        Single<T> cacheSrc = null;
        if (policy != FetchPolicy.ONLY_NET) {
            if (cache == null) {
                throw new IllegalArgumentException("policy为ONLY_CACHE或CACHE_NET时，cache不能为null");
            }
            // load runs only when the stream is subscribed; an exception from it becomes an error
            // Result through wrapWithSource.
            cacheSrc = Single.just(cache).map(CacheEntry::load);
        }

        Single<T> netSrc = null;
        if (policy != FetchPolicy.ONLY_CACHE) {
            if (netSource == null) {
                throw new IllegalArgumentException("policy为ONLY_NET或CACHE_NET时，netSource不能为null");
            }
            // Under ONLY_NET the cache may be null here, and saveToCache then skips the write.
            netSrc = netSource.map(new CachePutMapper(cache));
        }

        return fetchFromSources(policy, cacheSrc, netSrc);
    }

    public static Object saveToCache(CacheEntry cache, Object data) throws Exception {
        if (cache != null) {
            cache.save(data);
        }
        return data;
    }

    /**
     * 将CacheSource和NetSource按照拉取策略合并为带结果包装的流
     */
    public final <T> Observable<Result<T>> fetchFromSources(FetchPolicy policy, Single<T> cacheSrc, Single<T> netSrc) {
        if (policy == FetchPolicy.ONLY_CACHE) {
            return wrapWithSource(cacheSrc, DataFrom.Cache).toObservable();
        } else if (policy == FetchPolicy.ONLY_NET) {
            return wrapWithSource(netSrc, DataFrom.NET).toObservable();
        } else {
            Single<Result<T>> src1 = wrapWithSource(cacheSrc, DataFrom.Cache);
            Single<Result<T>> src2 = wrapWithSource(netSrc, DataFrom.NET);
            // For any other policy, concat subscribes to the network source only after the cache
            // Result is emitted, so the observer gets two Results, cache first.
            return Single.concat(src1, src2).toObservable();
        }
    }

    /**
     * 将 T 类型的数据包装为包含结果来源信息的类型
     */
    public final <T> Single<Result<T>> wrapWithSource(Single<T> source, DataFrom from) {
        // onErrorReturn turns a failure into a Result with null data and the error, so a failing
        // cache read does not stop concat from reaching the network.
        return source.map(t -> new Result<T>(from, t, null))
                .onErrorReturn(e -> new Result<T>(from, null, e));
    }

    /**
     * 获取全局的Application
     */
    public <T extends Application> T getApplication() {
        return RepositoryManager.getApplication();
    }
}
