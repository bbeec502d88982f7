/*
 * Owns the single-tenant map and gives that same map to the STReadableTenantEnvManager it creates,
 * so reads there see every change made here. loadTenantBean empties the map and fetches
 * environment details from the EnvironmentService. It then builds one bean with a fresh
 * KonyAppCache and stores it under the environment id. initialize goes through that load path, and
 * loadIntoCache relies on the stored entry by passing its key to the handler.
 */
package com.solvavo.middleware.tenant.impl;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.controller.CacheUpdateHandler;
import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.environment.EnvironmentProperties;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.Cacheable;
import com.solvavo.middleware.registry.impl.KonyAppCache;
import com.solvavo.middleware.service.EnvironmentService;
import com.solvavo.middleware.tenant.TenantBean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Single tenant implementation of WritableTenantEnvManager
 *
 */
public class STWritableTenantEnvManager extends AbstractWritableTenantEnvManager<STReadableTenantEnvManager> {

    private Map<String, TenantBean<AppCache>> tenantCache = new HashMap<String, TenantBean<AppCache>>();

    public STWritableTenantEnvManager(EnvironmentService multiTenantDBService) {
        super(multiTenantDBService, new STReadableTenantEnvManager());
        // The reader is given this map, not a copy, which ties both managers to one set of
        // entries.
        getReadableTenantEnvManager()
                .setCache(tenantCache);
    }

    @Override
    public void loadIntoCache(String serverName, AppVersion appVersion,
            CacheUpdateHandler handler) throws SQLException, TenantException {
        // serverName and appVersion play no part here; the only key in the map is the guid, and on
        // an empty map next() throws NoSuchElementException.
        String guid = tenantCache.keySet().iterator().next();
        handler.updateCache(guid);
    }

    /**
     * tenantIdentifier and cacheType do not affect what is loaded; the bean always comes from the
     * current environment details.
     */
    public <T extends Cacheable> TenantBean<T> loadTenantBean(String tenantIdentifier,
            Class<T> cacheType) throws TenantException {
        // Cleared first so the map holds at most one entry, which the first-key lookups here and
        // in the reader depend on.
        tenantCache.clear();
        Map<String, String> envConfigProps = multiTenantDBService.getEnvironmentDetails();

        TenantBean<AppCache> tenantBeanWithChangedEnv = new STTenantBeanBuilder<AppCache>()
            .with(envConfigProps)
            .with(new KonyAppCache())
            .build();
        // If ENVIRONMENT_ID is missing the key is null, which HashMap accepts.
        tenantCache.put(envConfigProps.get(EnvironmentProperties.ENVIRONMENT_ID.name()), tenantBeanWithChangedEnv);

        @SuppressWarnings({ "unchecked", "rawtypes" })
        TenantBean<T> tBean = (TenantBean<T>) (TenantBean) tenantBeanWithChangedEnv;
        return tBean;
    }

    @Override
    public void removeTenant(String tenantIdentifier) { /* Nothing to remove for a single tenant */ }

    @Override
    public void initialize() throws TenantException {
        loadTenantBean(null);
    }
}
