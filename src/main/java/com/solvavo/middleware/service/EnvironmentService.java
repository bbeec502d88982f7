/*
 * Declares the operations for loading one app version's metadata from the database into a
 * multi-tenant cache, and for reading environment properties either for a named tenant or with no
 * tenant.
 */
package com.solvavo.middleware.service;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.tenant.impl.MultiTenantAppCache;

import java.util.Map;

public interface EnvironmentService {

    ApplicationMetadata fetchAppMetadataFromDatabase(AppVersion appVersion, String schemaName, String tenantId, MultiTenantAppCache migrationScopedCache) throws AppRegistryException;

    Map<String, String> getEnvironmentDetails(String tenantId) throws TenantException;

    /**
     * In the implementation here, this returns an empty map in multi-tenant mode and otherwise
     * behaves like the tenant variant called with null.
     */
    Map<String, String> getEnvironmentDetails() throws TenantException;
}
