package com.solvavo.middleware.tenant;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.controller.CacheUpdateHandler;
import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.Cacheable;

import java.sql.SQLException;

/**
 * Write side of the tenant environment manager: loads and removes tenants and hands out the
 * readable manager that serves them.
 */
public interface WritableTenantEnvManager {

    ReadableTenantEnvManager getReadableTenantEnvManager();

    /**
     * Loads the tenants known at start up (the single tenant in single tenant mode).
     */
    void initialize() throws TenantException;

    /**
     * Tells the handler whether the given app version of the tenant must be refreshed.
     */
    void loadIntoCache(String tenantIdentifier, AppVersion appVersion, CacheUpdateHandler cacheUpdateHandler)
            throws TenantException, SQLException;

    /**
     * @param cacheType only fixes the app cache type of the returned bean
     */
    <T extends Cacheable> TenantBean<T> loadTenantBean(String tenantIdentifier, Class<T> cacheType) throws TenantException;

    /**
     * Loads the tenant bean with the application cache type used by the single tenant path
     * ({@link AppCache}).
     */
    default TenantBean<AppCache> loadTenantBean(String tenantIdentifier) throws TenantException {
        return loadTenantBean(tenantIdentifier, AppCache.class);
    }

    void removeTenant(String tenantIdentifier);
}
