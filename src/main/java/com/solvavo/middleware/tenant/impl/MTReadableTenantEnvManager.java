/*
 * Serves tenant lookups by reading a tenant cache that another object supplies through setCache;
 * this class never fills or evicts entries itself. Each method that reads the cache throws a
 * NullPointerException until setCache has been called.
 */
package com.solvavo.middleware.tenant.impl;

import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.wellato.mobilefabric.cache.director.CacheDirector;
import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.healthcheck.HealthCheckUtils;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.Cacheable;
import com.solvavo.middleware.tenant.ReadableTenantEnvManager;
import com.solvavo.middleware.tenant.TenantBean;

import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Multi tenant readable manager. Tenant beans are served from the tenant LRU cache
 * that is owned and populated by {@link MTWritableTenantEnvManager}.
 */
public class MTReadableTenantEnvManager implements ReadableTenantEnvManager {

	private static final Logger LOGGER = Logger.getLogger(MTReadableTenantEnvManager.class);

    private LoadingCache<String, TenantBean<AppCache>> tenantEnvLRUCache;

    void setCache(final LoadingCache<String, TenantBean<AppCache>> tenantEnvLRUCache) {
        this.tenantEnvLRUCache = tenantEnvLRUCache;
    }

	@Override
	public Set<String> getActiveTenants() {
	    // Returns a live view of the cached tenant keys, so tenants that are later evicted or
	    // invalidated drop out of it.
	    return tenantEnvLRUCache.asMap().keySet();
	}

	@SuppressWarnings("unchecked") // the cache holds TenantBean<AppCache> entries
	public <T extends Cacheable> TenantBean<T> getTenantBean(String tenantIdentifier, Class<T> clazz) throws TenantException {
		try {
		    // clazz only fixes the return type, and the same cached bean is returned for any
		    // class. A failed load, or a loader that yields null, ends in
		    // TenantException.throwTenantException; the final null is reached only if that call
		    // returns.
		    return (TenantBean<T>) tenantEnvLRUCache.get(tenantIdentifier);
        } catch (final ExecutionException | CacheLoader.InvalidCacheLoadException e) {
            LOGGER.error("Tenant not found with the tenant key : " + tenantIdentifier, e);
            TenantException.throwTenantException(tenantIdentifier, e);
		}

		return null;
	}

    @Override
    public String getTenantIdentifierFromServerName(final String serverName) {
        // Takes the text before the first dot: "t1.example.net" gives "t1" and ".example" gives an
        // empty string. A name without a dot, or null, gives null.
        return StringUtils.contains(serverName, '.') ? serverName.substring(0, serverName.indexOf('.')) : null;
    }

	@Override
	public String getHealthCheck(CacheDirector cacheDirector) {
		return new HealthCheckUtils().getHealthCheck(null, cacheDirector);
	}

}
