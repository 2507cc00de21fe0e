package com.ai.fly.base.repository;

import e.o.a.repository.CacheFactory;
import e.o.a.repository.Repo;

import g.b.J;

import retrofit2.RetrofitEx;

/**
 * Shared network clients and caches, plus debug overrides. Language, country and device quality
 * each have a getter and a setter.
 */
public interface CommonRepository extends Repo {
    RetrofitEx getRetrofit(ServiceType serviceType);

    CacheFactory getCacheFactory(CacheType cacheType);

    J<Boolean> setDebugLanguage(String language);

    J<Boolean> setDebugCountry(String country);

    String getHeaderDwOs();

    String getDebugCountry();

    String getDebugLanguage();

    String getDebugDeviceQuality();

    J<Boolean> setDebugDeviceQuality(String quality);

    interface Marker {
    }
}
