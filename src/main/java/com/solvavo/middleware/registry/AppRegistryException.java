package com.solvavo.middleware.registry;

import com.solvavo.middleware.exceptions.MiddlewareException;

/**
 * Raised when an app or a part of it cannot be found in, or read into, the app registry.
 */
public class AppRegistryException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public AppRegistryException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public AppRegistryException(String errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	/** The message stored under the key in the middleware message bundle. */
	public static String getErrorMessageForKey(String key) {
		return MiddlewareException.getErrorMessageForKey(key);
	}
}
