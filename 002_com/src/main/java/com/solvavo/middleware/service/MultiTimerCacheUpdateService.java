package com.solvavo.middleware.service;

import com.solvavo.middleware.tenant.WritableTenantEnvManager;

/**
 * The database timer service of one tenant in the multi-tenant setup: the same queries as the
 * single-tenant service, run on the tenant's schema of the admin database.
 */
public class MultiTimerCacheUpdateService extends DbTimerCacheUpdateServiceImpl {

    /**
     * For loading single apps into a cache given by the caller (prepareApplicationMetadata); no
     * tenant manager is needed for that.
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
