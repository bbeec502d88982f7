package com.solvavo.middleware.utilities;

import com.solvavo.middleware.common.TenantConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps sensitive values and stack traces out of the normal logs.
 */
public final class MaskUtils {
	private static final Logger LOGGER = Logger.getLogger(MaskUtils.class);
	private static final String MASK = "********";
	/**
	 * Names (matched exactly) whose values are masked in debug logs.
	 */
	private static final List<String> KEY_LIST = Collections.unmodifiableList(Arrays.asList("cacheid", "sessionid",
			"password", "secret", "token", TenantConstants.CONSUMER_SECRET));

	/**
	 * Logs the message at error level; the stack trace is logged only at debug level.
	 */
	public static void maskTrace(String message, Throwable throwable) {
		LOGGER.error(message);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(message, throwable);
		}
	}

	/**
	 * Logs "message key = value" at debug level, with the value masked when the key is in the key
	 * list.
	 */
	public static void logDebugWithMasking(String message, String key, String value) {
		if (LOGGER.isDebugEnabled()) {
			String logValue = KEY_LIST.contains(key) ? maskString(value) : value;
			LOGGER.debug(message + " " + key + " = " + logValue);
		}
	}

	public static List<String> getKeyList() {
		return KEY_LIST;
	}

	/**
	 * A fixed mask, so not even the length is shown; null stays null.
	 */
	public static String maskString(String value) {
		return value == null ? null : MASK;
	}

	private MaskUtils() {
	}
}
