package com.solvavo.middleware.utilities;

import com.solvavo.middleware.config.LoggerProperties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-request log levels chosen by log filter criteria.
 */
public final class LoggerUtility {
	private static final Logger LOGGER = Logger.getLogger(LoggerUtility.class);

	/**
	 * The criteria property (e.g. KONY_SERVER_LOGFILTER_USER_ID) holds a JSON object from a value
	 * to a log level, e.g. {"user1":"DEBUG"}. When the given value is a key of that object, its
	 * level is put into the logging context of the current thread under
	 * LoggerProperties.KONY_SERVER_DYNAMIC_LOG_LEVEL, for the log configuration to filter on.
	 * Blank or "{}" criteria, a value not in the object, or criteria that are not a JSON object
	 * change nothing.
	 */
	public static void matchAndSetDynamicLogLevel(LoggerProperties criteriaProperty, String value) {
		String criteria = (String) criteriaProperty.getFromConfig();
		if (value == null || StringUtils.isBlank(criteria) || "{}".equals(criteria.trim())) {
			return;
		}
		try {
			String level = new JSONObject(criteria).optString(value, null);
			if (StringUtils.isNotBlank(level)) {
				LOGGER.debug("Setting dynamic log level " + level + " for " + criteriaProperty.getName());
				MDC.put(LoggerProperties.KONY_SERVER_DYNAMIC_LOG_LEVEL, level);
			}
		} catch (JSONException e) {
			LOGGER.warn("Invalid log filter criteria for " + criteriaProperty.getName(), e);
		}
	}

	private LoggerUtility() {
	}
}
