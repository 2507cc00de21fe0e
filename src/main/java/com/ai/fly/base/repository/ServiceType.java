/*
 * Keys which RetrofitEx CommonRepository.getRetrofit returns: PHP or WUP.
 */
package com.ai.fly.base.repository;

public enum ServiceType {
    PHP, WUP
}
