package com.solvavo.middleware.exceptions;

/**
 * Error codes of the data adapter connector operands.
 */
public class DataAdapterConnectorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public static final String CREATE_OPERATOR_ERROR = "18001";
    public static final String GET_OPERATOR_ERROR = "18002";
    public static final String UPDATE_OPERATOR_ERROR = "18003";
    public static final String DELETE_OPERATOR_ERROR = "18004";
    public static final String PARTIAL_UPDATE_OPERATOR_ERROR = "18005";
    /** A primary key value is missing for update, partial update or delete (HTTP 400). */
    public static final String PRIMARY_KEY_MISSING_ERROR = "18011";
    /** No record has the given primary key (HTTP 404). */
    public static final String RECORD_NOT_FOUND_ERROR = "18012";
    /** The object, or a field or relationship of it, is unknown (HTTP 400). */
    public static final String UNKNOWN_OBJECT_ERROR = "18013";
}
