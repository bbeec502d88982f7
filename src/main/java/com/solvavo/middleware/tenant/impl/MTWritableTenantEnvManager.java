/*
 * Owns the tenant cache. On a miss it fetches the tenant's environment details and builds a tenant
 * bean around a new MultiTenantAppCache for the tenant's schema name and environment id. It keeps
 * up to a configured number of tenants and evicts the least recently used. The constructor hands
 * the same cache to the readable manager, so reads there and invalidations here act on one store.
 * For an uploaded app version, loadIntoCache tells a CacheUpdateHandler whether to refresh.
 */
package com.solvavo.middleware.tenant.impl;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.controller.CacheUpdateHandler;
import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.environment.EnvironmentProperties;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.Cacheable;
import com.solvavo.middleware.service.EnvironmentService;
import com.solvavo.middleware.tenant.TenantBean;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;

/**
 * Multi tenant writable manager. Owns the tenant LRU cache, which loads tenant beans
 * from the environment service on demand, and shares it with {@link MTReadableTenantEnvManager}.
 */
public class MTWritableTenantEnvManager extends AbstractWritableTenantEnvManager<MTReadableTenantEnvManager> {

    private static final Logger LOGGER = Logger.getLogger(MTWritableTenantEnvManager.class);

    /**
     * Read before the cache field below is built, since field initializers run in declaration
     * order. The default is 200 tenants.
     */
    private final long lruLimit = ConfigUtility.getLongProperty("KONY_SERVER_TENANT_LRU_CACHE_EVICTION_LIMIT", 200);

    private final LoadingCache<String, TenantBean<AppCache>> tenantEnvLRUCache = CacheBuilder.newBuilder()
            .maximumSize(lruLimit).build(
                    new CacheLoader<String, TenantBean<AppCache>>() {
                        @Override
                        public TenantBean<AppCache> load(final String key) throws Exception {
                            // Runs lazily on a cache miss, after the superclass constructor has
                            // already set multiTenantDBService.
                            Map<String, String> envConfigProps = multiTenantDBService.getEnvironmentDetails(key);
                            return new MTTenantBeanBuilder<AppCache>()
                                    .with(envConfigProps).with(new MultiTenantAppCache(envConfigProps.get("schema_name"), envConfigProps.get(EnvironmentProperties.ENVIRONMENT_ID.name()))).build();
                        }
                    });

    public MTWritableTenantEnvManager(final EnvironmentService dBService) {
        super(dBService, new MTReadableTenantEnvManager());

        // The readable manager cannot serve any lookup until this call gives it the cache.
        getReadableTenantEnvManager().setCache(tenantEnvLRUCache);
    }

    public <T extends Cacheable> TenantBean<T> loadTenantBean(final String tenantIdentifier, Class<T> clazz) throws TenantException {
        Map<String, String> envConfigProps = multiTenantDBService.getEnvironmentDetails(tenantIdentifier);

        // Builds a fresh bean outside the cache with no app cache set; clazz only fixes the return
        // type.
        return new MTTenantBeanBuilder<T>().with(envConfigProps).build();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void loadIntoCache(final String tenantIdentifier, final AppVersion appVersion, final CacheUpdateHandler cacheUpdateHandler) throws TenantException, SQLException {
        try {
            TenantBean<AppCache> tenantBean = tenantEnvLRUCache.get(tenantIdentifier);

            AppCache appCache = tenantBean.getAppCache();

            // The new version is recorded only for apps that the service version cache already
            // tracks.
            if (appCache.getServiceVersionCache().contains(appVersion.getAppId())) {
                appCache.getServiceVersionCache().putVersion(appVersion);
            }

            String envGuid = tenantBean.getEnvProperty(EnvironmentProperties.ENVIRONMENT_ID.name());
            // Checks whether this exact version is currently loaded in the tenant's app cache,
            // then tells the handler to refresh or skip for that environment id.
            if (appCache.getAllKeys().contains(appVersion)) {
                cacheUpdateHandler.updateCache(envGuid);
            } else {
                cacheUpdateHandler.doNotUpdate(envGuid);
            }
        } catch (final ExecutionException e) {
            LOGGER.error("Exception while getting tenant bean with identifier : " + tenantIdentifier, e);

            TenantException.throwTenantException(tenantIdentifier, e);
        }
    }

    @Override
    public void removeTenant(String tenantIdentifier) {
        // The next lookup of this tenant reloads it from the environment service with a new app
        // cache.
        tenantEnvLRUCache.invalidate(tenantIdentifier);
    }
}
