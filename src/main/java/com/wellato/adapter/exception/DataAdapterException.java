package com.wellato.adapter.exception;

/**
 * Failure of a data adapter or connector call, with a middleware error code and the HTTP status
 * code to answer with (-1 when none).
 */
public class DataAdapterException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String errorCode;
    private final int httpStatusCode;

    public DataAdapterException(String errorCode, String message, int httpStatusCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.httpStatusCode = httpStatusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
