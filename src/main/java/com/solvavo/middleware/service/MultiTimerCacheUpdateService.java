package com.solvavo.middleware.service;

import com.solvavo.middleware.tenant.WritableTenantEnvManager;

/**
 * The database timer service of one tenant, run on the tenant's schema of the admin database.
 */
public class MultiTimerCacheUpdateService extends DbTimerCacheUpdateServiceImpl {

    /**
     * For prepareApplicationMetadata into a cache the caller gives; no tenant manager needed.
     */
    public MultiTimerCacheUpdateService(String schemaName) {
        this(null, null, schemaName);
    }

    public MultiTimerCacheUpdateService(WritableTenantEnvManager tenantEnvManager, String tenantIdentifier,
            String schemaName) {
        super(tenantEnvManager, tenantIdentifier);
        this.schemaName = schemaName;
    }
}
