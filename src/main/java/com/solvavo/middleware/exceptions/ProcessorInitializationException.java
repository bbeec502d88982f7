package com.solvavo.middleware.exceptions;

/**
 * Raised by a processor's initConfig when it cannot be initialized.
 */
public class ProcessorInitializationException extends MiddlewareException {
    private static final long serialVersionUID = 1L;

    public ProcessorInitializationException(String errorCode, String message) {
        super(errorCode, message);
    }
}
