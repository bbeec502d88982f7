package com.solvavo.middleware.ehcache;

import com.wellato.mobilefabric.cache.director.CacheDirector;

/**
 * Server-wide holder of the cache used for service results. CacheUtils replaces the instance
 * each time it creates a cache director.
 */
public class ResultCacheImpl {

    private static volatile ResultCacheImpl instance;

    private final CacheDirector cacheDirector;

    public ResultCacheImpl(CacheDirector cacheDirector) {
        this.cacheDirector = cacheDirector;
    }

    public static void setInstance(ResultCacheImpl resultCache) {
        instance = resultCache;
    }

    public static ResultCacheImpl getInstance() {
        return instance;
    }

    public CacheDirector getCacheDirector() {
        return cacheDirector;
    }
}
