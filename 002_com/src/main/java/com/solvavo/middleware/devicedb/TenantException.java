package com.solvavo.middleware.devicedb;

/**
 * Raised when a tenant cannot be resolved or loaded. Unchecked, so tenant look-ups can be chained
 * by callers that do not declare it.
 */
public class TenantException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String errorCode;

    public TenantException(String errorCode, String message) {
        this(errorCode, message, null);
    }

    public TenantException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Throws the "tenant not found" error (code 13011) for the given tenant, keeping the cause.
     */
    public static void throwTenantException(String tenantIdentifier, Exception cause) {
        throw new TenantException(String.valueOf(13011), "Tenant not found with the tenant key : " + tenantIdentifier, cause);
    }
}
