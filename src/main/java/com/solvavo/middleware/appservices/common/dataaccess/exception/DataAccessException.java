package com.solvavo.middleware.appservices.common.dataaccess.exception;

/**
 * A failure while reading or answering object-service data, with an error code whose first three
 * digits are the HTTP status to answer with (e.g. 404006 gives 404); 0 when none was given.
 */
public class DataAccessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public DataAccessException(Throwable cause) {
		this(cause, 0, cause != null ? cause.getMessage() : null);
	}

	public DataAccessException(int errorCode, String message, Throwable cause) {
		this(cause, errorCode, message);
	}

	public DataAccessException(Throwable cause, int errorCode, String message) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getHttpStatusCode() {
		return errorCode / 1000;
	}
}
