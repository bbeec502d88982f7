/*
 * Builds the tenant bean for the single-tenant setup. It first registers the builder's app cache
 * as the KonyAppCache instance. It then returns either a clone of a tenant bean already set on the
 * builder, or a new TenantBeanImpl whose config takes the environment id from envConfigProps as
 * its guid.
 */
package com.solvavo.middleware.tenant.impl;

import com.solvavo.middleware.environment.EnvironmentProperties;
import com.solvavo.middleware.registry.Cacheable;
import com.solvavo.middleware.registry.impl.KonyAppCache;
import com.solvavo.middleware.tenant.TenantBean;

import org.apache.log4j.Logger;

/**
 * Single tenant implementation of TenantBeanBuilder
 *
 */
public class STTenantBeanBuilder<T extends Cacheable> extends AbstractTenantBeanBuilder<T> {

    private static final Logger LOGGER = Logger.getLogger(STTenantBeanBuilder.class);

    @Override
    public TenantBean<T> build() {
        LOGGER.debug("Inside single tenant bean builder.");

        // Set before the branch, so the static instance is updated on both the clone path and the
        // new-bean path.
        KonyAppCache.setInstance(getAppCache());

        if (getTenantBean() != null) { // Service Test Flow
            LOGGER.debug("Cloning tenant bean for service test flow.");
            return cloneTenantBean();
        }

        // If envConfigProps has no ENVIRONMENT_ID entry, guid is null.
        String guid = envConfigProps.get(EnvironmentProperties.ENVIRONMENT_ID.name());
        return new TenantBeanImpl<T>(
                new TenantConfigBean(guid, null, envConfigProps),
                getAppCache()
        );
    }
}
