/*
 * Contract for shared networking and debug settings. It returns a RetrofitEx per ServiceType and a
 * CacheFactory per CacheType, and reads or sets, through a Single, debug language, country and
 * device-quality overrides.
 */
package com.ai.fly.base.repository;

import e.o.a.repository.CacheFactory;
import e.o.a.repository.Repo;

import io.reactivex.Single;

import retrofit2.RetrofitEx;

public interface CommonRepository extends Repo {
    RetrofitEx getRetrofit(ServiceType serviceType);

    CacheFactory getCacheFactory(CacheType cacheType);

    Single<Boolean> setDebugLanguage(String language);

    Single<Boolean> setDebugCountry(String country);

    String getHeaderDwOs();

    String getDebugCountry();

    String getDebugLanguage();

    String getDebugDeviceQuality();

    Single<Boolean> setDebugDeviceQuality(String quality);

    interface Marker {
    }
}
