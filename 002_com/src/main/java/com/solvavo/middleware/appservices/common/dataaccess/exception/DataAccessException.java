package com.solvavo.middleware.appservices.common.dataaccess.exception;

/**
 * A failure while reading or answering object-service data.
 */
public class DataAccessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DataAccessException(Throwable cause) {
		super(cause);
	}
}
