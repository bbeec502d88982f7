package com.solvavo.middleware.exceptions;

import org.apache.log4j.Logger;

/**
 * Raised when a processor fails while executing. The processor name comes first, then the error
 * code, the optional HTTP status code, the message and the optional root exception.
 */
public class ProcessorException extends MiddlewareException {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(ProcessorException.class);

    public ProcessorException(String processorName, String errorCode, String message) {
        super(errorCode, message);
        LOGGER.debug("Processor exception created for processor " + processorName + " with error code " + errorCode);
    }

    public ProcessorException(String processorName, String errorCode, String message, Exception rootException) {
        super(errorCode, message, rootException);
        LOGGER.debug("Processor exception created for processor " + processorName + " with error code " + errorCode);
    }

    public ProcessorException(String processorName, String errorCode, int httpStatusCode, String message,
            Exception rootException) {
        super(errorCode, message, httpStatusCode, rootException);
        LOGGER.debug("Processor exception created for processor " + processorName + " with error code " + errorCode
                + " and HTTP status code " + httpStatusCode);
    }
}
