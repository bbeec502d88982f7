package com.wellato.adapter.fileservice;

/**
 * Failure of a file service operation, with the message and the HTTP status code to answer with.
 */
public class FileServiceDataAdapterException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int httpStatusCode;

    public FileServiceDataAdapterException(int httpStatusCode, String errorMessage) {
        super(errorMessage);
        this.httpStatusCode = httpStatusCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
