/*
 * Exception for failures while a controller is initialized, carrying an error code, a message and
 * optionally the root exception but no HTTP status; both constructors pass these to the
 * MiddlewareException constructor and then log a debug line.
 */
package com.solvavo.middleware.exceptions;

import org.apache.log4j.Logger;

public class ControllerInitializationException extends MiddlewareException {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(ControllerInitializationException.class);

    public ControllerInitializationException(String errorCode, String message) {
        super(errorCode, message);
        LOGGER.debug("ControllerInitialization exception created with error code and message.");
    }

    public ControllerInitializationException(String errorCode, String message, Exception rootException) {
        super(errorCode, message, rootException);
        LOGGER.debug("ControllerInitialization exception created with error code, message and root exception.");
    }

}
