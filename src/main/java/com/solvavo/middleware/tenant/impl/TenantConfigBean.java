package com.solvavo.middleware.tenant.impl;

import java.util.Map;

/**
 * Configuration of one tenant: identifier, database schema and environment properties. The
 * properties map is held by reference.
 */
public class TenantConfigBean {

    private final String tenantIdentifier;

    private final String schemaName;

    private final Map<String, String> envProperties;

    public TenantConfigBean(String tenantIdentifier, String schemaName, Map<String, String> envProperties) {
        this.tenantIdentifier = tenantIdentifier;
        this.schemaName = schemaName;
        this.envProperties = envProperties;
    }

    public String getTenantIdentifier() {
        return tenantIdentifier;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public Map<String, String> getEnvProperties() {
        return envProperties;
    }
}
