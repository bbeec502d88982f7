/*
 * Controller-side exception that carries an error code, a message and optionally an HTTP status
 * code and root exception, all handed to the MiddlewareException constructor; each constructor
 * then logs a debug line.
 */
package com.solvavo.middleware.exceptions;

import org.apache.log4j.Logger;

public class ControllerException extends MiddlewareException {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(ControllerException.class);

    public ControllerException(String errorCode, String message) {
        super(errorCode, message);
        LOGGER.debug("Controller exception created with error code and message.");
    }

    /**
     * The status comes before the message in this signature but is passed to super after the
     * message.
     */
    public ControllerException(String errorCode, int httpStatusCode, String message) {
        super(errorCode, message, httpStatusCode);
        LOGGER.debug("Controller exception created with error code, HTTP status code and message.");
    }

    public ControllerException(String errorCode, int httpStatusCode, String message, Exception rootException) {
        super(errorCode, message, httpStatusCode, rootException);
        LOGGER.debug("Controller exception created with error code, HTTP status code, message and root exception.");
    }
}
