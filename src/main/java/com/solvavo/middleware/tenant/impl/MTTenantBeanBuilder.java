package com.solvavo.middleware.tenant.impl;

import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.environment.EnvironmentProperties;
import com.solvavo.middleware.registry.Cacheable;
import com.solvavo.middleware.tenant.TenantBean;
import com.solvavo.middleware.utilities.ConfigUtility;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Builder for tenant beans in the multi tenant setup. Builds a tenant bean from the
 * environment configuration properties, or clones an existing tenant bean when one is set.
 *
 * @param <T> type of the application cache held by the tenant bean
 */
public class MTTenantBeanBuilder<T extends Cacheable> extends AbstractTenantBeanBuilder<T> {

    private static final Logger LOGGER = Logger.getLogger(MTTenantBeanBuilder.class);

    @Override
    public TenantBean<T> build() throws TenantException {
        LOGGER.debug("Inside multi tenant bean builder.");

        // An existing bean short-circuits the build, so the environment properties are neither
        // read nor validated.
        if(getTenantBean() != null) {
            LOGGER.debug("Cloning tenant bean for service test flow.");
            return cloneTenantBean();
        }

        String tenantIdentifier = envConfigProps.get("tenant_identifier");

        String schemaName = envConfigProps.get("schema_name");

        // with(Map) must have been called first. A blank tenant_identifier rejects the tenant with
        // code 13011.
        if (StringUtils.isBlank(tenantIdentifier) || envConfigProps.size() <= 0) {
            LOGGER.error("Tenant not found with given tenant identifier : " + tenantIdentifier);
            throw new TenantException("13011", "Tenant not found");
        }
        // Only blank entries are filled from the server configuration, and the map passed in is
        // modified in place. The rate limit defaults to 60 per minute. The other keys have no
        // default and stay absent when the configuration has no value.
        fetchAndSetConfigProperty(EnvironmentProperties.KONY_SERVER_MAX_REQUEST_PER_MIN.name(), "60");


        fetchAndSetConfigProperty(EnvironmentProperties.KONY_SERVER_TO_IDENTITY_AUTH_HEADER.name(), null);

        fetchAndSetConfigProperty("consumer_key", null);
        fetchAndSetConfigProperty("consumer_secret", null);
        return new TenantBeanImpl<T>(new TenantConfigBean(tenantIdentifier, schemaName, envConfigProps),
                getAppCache());
    }

    /**
     * Fills in the property from the server configuration when the environment
     * configuration has no value for it.
     *
     * @param key property key
     * @param defaultValue value used when the server configuration has none
     */
    private void fetchAndSetConfigProperty(final String key, final String defaultValue) {
        if (StringUtils.isBlank(envConfigProps.get(key))) {
            final String value = ConfigUtility.getProperty(key, defaultValue);

            // Only whether a value is set is logged, never the value itself, because the keys
            // include consumer_secret.
            LOGGER.info("Value of key " + key + " is " + (StringUtils.isNotBlank(value) ? "set" : "blank"));

            if (StringUtils.isNotBlank(value)) {
                envConfigProps.put(key, value);
            }
        }
    }
}
