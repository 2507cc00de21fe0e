/*
 * On each call, looks up the CommonRepository through the inherited getRepository and returns its
 * cache factory or Retrofit client for the requested type. Holds no state of its own.
 */
package app.cache;

import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.CommonRepository;
import com.ai.fly.base.repository.ServiceType;

import e.o.a.repository.CacheFactory;
import e.o.a.repository.RepositoryFetcher;

import retrofit2.RetrofitEx;

public class RepositoryAccess extends RepositoryFetcher {
    public CacheFactory getCacheFactory(CacheType type) {
        return getRepository(CommonRepository.class).getCacheFactory(type);
    }

    public RetrofitEx getRetrofit(ServiceType type) {
        return getRepository(CommonRepository.class).getRetrofit(type);
    }
}
