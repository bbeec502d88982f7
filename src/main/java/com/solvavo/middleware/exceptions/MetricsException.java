/*
 * Unchecked exception pairing a message with a final error code; unlike ConnectorException, it
 * holds no cause or HTTP status.
 */
package com.solvavo.middleware.exceptions;

/**
 * Raised when metrics cannot be recorded.
 */
public class MetricsException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String errorCode;

    public MetricsException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
