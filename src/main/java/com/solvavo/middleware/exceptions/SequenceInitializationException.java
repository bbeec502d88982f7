package com.solvavo.middleware.exceptions;

/**
 * Raised when a sequence cannot be initialized or cannot obtain its processors.
 */
public class SequenceInitializationException extends MiddlewareException {
    private static final long serialVersionUID = 1L;

    public SequenceInitializationException(String errorCode, String message) {
        super(errorCode, message);
    }
}
