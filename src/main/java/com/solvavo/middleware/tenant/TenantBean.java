package com.solvavo.middleware.tenant;

import com.wellato.api.gateway.GatewayConfig;
import com.wellato.mobilefabric.cache.director.CacheDirector;
import com.solvavo.middleware.registry.Cacheable;

/**
 * Everything the server holds for one tenant (environment): its identifier, its database schema,
 * its environment properties and its application cache.
 *
 * @param <T> type of the application cache held by the tenant bean
 */
public interface TenantBean<T extends Cacheable> {

    /**
     * @return the tenant identifier (the environment id in single tenant mode)
     */
    String getTenantIdentifier();

    /**
     * @return the tenant's database schema, null in single tenant mode
     */
    String getSchemaName();

    T getAppCache();

    /**
     * @return the environment property of the tenant, or null when it has none
     */
    String getEnvProperty(String key);

    /**
     * @return the identity gateway configuration of this tenant, using the given cache director
     */
    GatewayConfig getGatewayConfig(CacheDirector cacheDirector);
}
