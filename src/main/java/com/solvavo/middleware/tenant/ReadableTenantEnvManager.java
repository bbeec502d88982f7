package com.solvavo.middleware.tenant;

import com.wellato.mobilefabric.cache.director.CacheDirector;
import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.Cacheable;

import java.util.Set;

/**
 * Read side of the tenant environment manager: looks up the tenant beans loaded by the
 * {@link WritableTenantEnvManager}.
 */
public interface ReadableTenantEnvManager {

    Set<String> getActiveTenants();

    /**
     * @param clazz only fixes the app cache type of the returned bean
     */
    <T extends Cacheable> TenantBean<T> getTenantBean(String tenantIdentifier, Class<T> clazz) throws TenantException;

    /**
     * Tenant bean with the application cache type used throughout the server.
     */
    default TenantBean<AppCache> getTenantBean(String tenantIdentifier) throws TenantException {
        return getTenantBean(tenantIdentifier, AppCache.class);
    }

    String getTenantIdentifierFromServerName(String serverName);

    /**
     * @return the health check report as a JSON string
     */
    String getHealthCheck(CacheDirector cacheDirector);
}
