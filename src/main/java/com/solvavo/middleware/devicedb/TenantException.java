package com.solvavo.middleware.devicedb;

import com.solvavo.middleware.exceptions.MiddlewareException;

/**
 * Raised when a tenant cannot be resolved or loaded; its error code and message reach the caller
 * as those of any other MiddlewareException.
 */
public class TenantException extends MiddlewareException {

    private static final long serialVersionUID = 1L;

    public TenantException(String errorCode, String message) {
        super(errorCode, message);
    }

    public TenantException(String errorCode, String message, Exception cause) {
        super(errorCode, message, cause);
    }

    /**
     * Throws the "tenant not found" error (code 13011) for the given tenant, keeping the cause.
     */
    public static void throwTenantException(String tenantIdentifier, Exception cause) throws TenantException {
        throw new TenantException("13011", "Tenant not found with the tenant key : " + tenantIdentifier, cause);
    }
}
