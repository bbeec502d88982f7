package com.solvavo.middleware.exceptions;

import com.solvavo.middleware.common.MWProperties;

/**
 * Base checked exception of the middleware. It carries an error code, a message, an optional HTTP
 * status code and an optional root exception.
 */
public class MiddlewareException extends Exception {
    private static final long serialVersionUID = 1L;

    /** HTTP status code value meaning that no status was given. */
    private static final int NO_HTTP_STATUS_CODE = -1;

    private final String errorCode;
    private final int httpStatusCode;

    public MiddlewareException(String errorCode, String message) {
        this(errorCode, message, NO_HTTP_STATUS_CODE, null);
    }

    public MiddlewareException(String errorCode, String message, Exception rootException) {
        this(errorCode, message, NO_HTTP_STATUS_CODE, rootException);
    }

    public MiddlewareException(String errorCode, String message, int httpStatusCode) {
        this(errorCode, message, httpStatusCode, null);
    }

    public MiddlewareException(String errorCode, String message, int httpStatusCode, Exception rootException) {
        super(message, rootException);
        this.errorCode = errorCode;
        this.httpStatusCode = httpStatusCode;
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

    /**
     * Looks up the error message stored under the given key in the middleware message bundle.
     */
    public static String getErrorMessageForKey(String key) {
        return MWProperties.getInstance().getErrorMessage(key);
    }
}
