package com.solvavo.middleware.tenant.impl;

import com.wellato.api.gateway.GatewayConfig;
import com.wellato.mobilefabric.cache.director.CacheDirector;
import com.solvavo.middleware.registry.Cacheable;
import com.solvavo.middleware.tenant.TenantBean;

/**
 * Tenant bean made of a tenant configuration and an application cache.
 *
 * @param <T> type of the application cache held by the tenant bean
 */
public class TenantBeanImpl<T extends Cacheable> implements TenantBean<T> {

    private final TenantConfigBean tenantConfigBean;

    private final T appCache;

    public TenantBeanImpl(TenantConfigBean tenantConfigBean, T appCache) {
        this.tenantConfigBean = tenantConfigBean;
        this.appCache = appCache;
    }

    /**
     * Same tenant configuration with another application cache (service test flow).
     */
    public TenantBean<T> clone(T newAppCache) {
        return new TenantBeanImpl<T>(tenantConfigBean, newAppCache);
    }

    @Override
    public String getTenantIdentifier() {
        return tenantConfigBean.getTenantIdentifier();
    }

    @Override
    public String getSchemaName() {
        return tenantConfigBean.getSchemaName();
    }

    @Override
    public T getAppCache() {
        return appCache;
    }

    @Override
    public String getEnvProperty(String key) {
        return tenantConfigBean.getEnvProperties() != null ? tenantConfigBean.getEnvProperties().get(key) : null;
    }

    @Override
    public GatewayConfig getGatewayConfig(CacheDirector cacheDirector) {
        return new GatewayConfig(tenantConfigBean.getEnvProperties(), cacheDirector);
    }
}
