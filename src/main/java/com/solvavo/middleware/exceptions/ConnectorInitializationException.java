package com.solvavo.middleware.exceptions;

/**
 * Raised when a connector cannot be set up before executing a service.
 */
public class ConnectorInitializationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String errorCode;

    public ConnectorInitializationException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
