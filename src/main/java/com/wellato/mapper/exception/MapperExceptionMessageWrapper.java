package com.wellato.mapper.exception;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Turns an exception into a message that can be shown to a client: only the message of its root
 * cause, with no exception class names or stack trace.
 */
public final class MapperExceptionMessageWrapper {

	private MapperExceptionMessageWrapper() {
	}

	/**
	 * The message of the innermost cause (the exception itself when it has none), or the simple
	 * name of that cause's class when it has no message.
	 */
	public static String getMaskedMessageForException(Exception exception) {
		Throwable rootCause = ExceptionUtils.getRootCause(exception);
		Throwable cause = rootCause != null ? rootCause : exception;
		return StringUtils.isNotBlank(cause.getMessage()) ? cause.getMessage() : cause.getClass().getSimpleName();
	}
}
