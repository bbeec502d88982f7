package com.solvavo.middleware.exceptions;

/**
 * Error codes of the data adapter connector operands.
 */
public class DataAdapterConnectorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public static final String UPDATE_OPERATOR_ERROR = "18003";
}
