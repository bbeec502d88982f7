package com.solvavo.middleware.exceptions;

import org.apache.log4j.Logger;

/**
 * Raised when a processor of a sequence fails. Unlike ProcessorException, the HTTP status code
 * comes before the error code here.
 */
public class SequenceException extends MiddlewareException {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(SequenceException.class);

    public SequenceException(String sequenceName, String processorName, int httpStatusCode, String errorCode,
            String message, Exception rootException) {
        super(errorCode, message, httpStatusCode, rootException);
        LOGGER.debug("Sequence exception created for sequence " + sequenceName + " and processor " + processorName
                + " with error code " + errorCode + " and HTTP status code " + httpStatusCode);
    }
}
