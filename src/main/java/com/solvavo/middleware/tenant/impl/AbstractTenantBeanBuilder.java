package com.solvavo.middleware.tenant.impl;

import com.solvavo.middleware.registry.Cacheable;
import com.solvavo.middleware.tenant.TenantBean;
import com.solvavo.middleware.tenant.TenantBeanBuilder;

import java.util.Map;

/**
 * Any implementation that extend this class, will be able to build tenant bean
 *
 * Typical usage:
 * 1) Map<String, String> envConfigProps = environmentService.getEnvironmentDetails(<tenantIdentifier>);
 * 2) return new TenantBeanBuilder().with(envConfigProps).with(<appCache>).build();
 *
 * @param <T> type of the application cache held by the tenant bean
 */
public abstract class AbstractTenantBeanBuilder<T extends Cacheable> implements TenantBeanBuilder<T> {

    // Environment configuration properties map
    protected Map<String, String> envConfigProps;

    private T appCache;

    private TenantBean<T> tenantBean;

    /**
     * Each with() overwrites its field and returns this for chaining. The map is held by
     * reference, not copied, so values a subclass puts into it also appear in the caller's map.
     */
    public TenantBeanBuilder<T> with(final Map<String, String> envConfigProperties) {
        this.envConfigProps = envConfigProperties;

        return this;
    }

    @Override
    public TenantBeanBuilder<T> with(final T appCache) {
        this.appCache = appCache;

        return this;
    }

    public TenantBeanBuilder<T> with(final TenantBean<T> tenantBean) {
        this.tenantBean = tenantBean;

        return this;
    }

    public T getAppCache() {
        return appCache;
    }

    public TenantBean<T> getTenantBean() {
        return tenantBean;
    }

    /**
     * Clone tenant bean implementation with only appCache changed
     *
     * @return the cloned tenant bean
     */
    public TenantBean<T> cloneTenantBean() {
        // Requires the set tenant bean to be a TenantBeanImpl; any other implementation fails with
        // ClassCastException. If with(appCache) was never called, null is passed as the new app
        // cache.
        final TenantBeanImpl<T> actualTenantBean = (TenantBeanImpl<T>) getTenantBean();
        return actualTenantBean.clone(getAppCache());
    }
}
