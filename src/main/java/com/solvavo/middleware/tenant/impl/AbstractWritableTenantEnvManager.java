/*
 * Holds the environment service and the readable manager paired with a writable one, both fixed at
 * construction. Subclasses use the service field to fetch tenant environment details.
 */
package com.solvavo.middleware.tenant.impl;

import com.solvavo.middleware.service.EnvironmentService;
import com.solvavo.middleware.tenant.ReadableTenantEnvManager;
import com.solvavo.middleware.tenant.WritableTenantEnvManager;

public abstract class AbstractWritableTenantEnvManager<T extends ReadableTenantEnvManager>
        implements WritableTenantEnvManager {

    /**
     * Typed as T, so subclasses get their concrete readable manager back without a cast.
     */
    private T readableTenantEnvManager;

    protected EnvironmentService multiTenantDBService;

    public AbstractWritableTenantEnvManager(final EnvironmentService service, final T readableTenantEnvManager) {
        multiTenantDBService = service;
        this.readableTenantEnvManager = readableTenantEnvManager;
    }

    @Override
    public T getReadableTenantEnvManager() {
        return this.readableTenantEnvManager;
    }
}
