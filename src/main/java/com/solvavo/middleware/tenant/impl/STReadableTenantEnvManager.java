/*
 * Serves read access to a single tenant from a map that the writable manager hands in through
 * setCache, and every lookup reads that shared map, so the instance can only be used after
 * setCache has run. getTenantIdentifierFromServerName ignores its argument and returns the first
 * key in the map. getHealthCheck uses that key to look up the tenant bean and passes it to
 * HealthCheckUtils, returning null after logging when a TenantException is raised.
 */
package com.solvavo.middleware.tenant.impl;

import com.wellato.mobilefabric.cache.director.CacheDirector;
import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.healthcheck.HealthCheckUtils;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.Cacheable;
import com.solvavo.middleware.tenant.TenantBean;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Single tenant implementation of ReadableTenantEnvManager
 *
 */
public class STReadableTenantEnvManager extends AbstractReadableTenantEnvManager {

    private static final Logger LOGGER = Logger.getLogger(STReadableTenantEnvManager.class);
    private Map<String, TenantBean<AppCache>> tenantCache;

    /**
     * The map is stored as given, so entries the owner adds or clears later are seen by every read
     * here.
     */
    void setCache(Map<String, TenantBean<AppCache>> cache) { /*Package level access*/
        tenantCache = cache;
    }

    @Override
    public Set<String> getActiveTenants() {
        // Returns the key view of the shared map, which changes as the owner reloads the tenant.
        return tenantCache.keySet();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <T extends Cacheable> TenantBean<T> getTenantBean(String tenantIdentifier, Class<T> cls)
            throws TenantException {
        // cls plays no part in the lookup, and the cast through the raw type is unchecked, so a
        // wrong T only fails where the caller uses the result.
        return (TenantBean<T>) (TenantBean) tenantCache.get(tenantIdentifier);
    }

    @Override
    public String getTenantIdentifierFromServerName(String serverName) {
        // On an empty map next() throws NoSuchElementException.
        return tenantCache.keySet().iterator().next();
    }

    @Override
    public String getHealthCheck(CacheDirector cacheDirector) {
        try {
            HealthCheckUtils healthCheckUtils = new HealthCheckUtils();
            String serverName = getTenantIdentifierFromServerName(null);
            TenantBean<AppCache> tenantBean = getTenantBean(serverName);
            return healthCheckUtils.getHealthCheck(tenantBean, cacheDirector);
        } catch (TenantException te) {
            LOGGER.error("getHealthCheck - Tenant not found", te);
        }
        return null;
    }
}
