package com.dralavo.arch.repository;

/**
 * 数据拉取策略
 */
public enum FetchPolicy {
    /** 只缓存 */
    ONLY_CACHE,

    /** 只读取网络 */
    ONLY_NET,

    /**
     * Uses both cache and network. This enum does not fix their order.
     */
    CACHE_NET,
}
