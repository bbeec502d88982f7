package com.solvavo.middleware.exceptions;

import org.apache.log4j.Logger;

/**
 * Raised by connectors, data providers and the pre/post processors they run. The first argument
 * names the component that failed; the cause may be any Throwable.
 */
public class ConnectorException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(ConnectorException.class);

    /** HTTP status code value meaning that no status was given. */
    private static final int NO_HTTP_STATUS_CODE = -1;

    private final String errorCode;
    private final int httpStatusCode;

    public ConnectorException(String source, String errorCode, String message) {
        this(source, errorCode, NO_HTTP_STATUS_CODE, message, null);
    }

    public ConnectorException(String source, String errorCode, int httpStatusCode, String message) {
        this(source, errorCode, httpStatusCode, message, null);
    }

    public ConnectorException(String source, String errorCode, String message, Throwable cause) {
        this(source, errorCode, NO_HTTP_STATUS_CODE, message, cause);
    }

    public ConnectorException(String source, String errorCode, int httpStatusCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.httpStatusCode = httpStatusCode;
        LOGGER.debug("Connector exception created by " + source + " with error code " + errorCode);
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * @return the HTTP status code, or -1 when none was given
     */
    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
