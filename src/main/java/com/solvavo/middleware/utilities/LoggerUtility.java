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
	 * The criteria property holds a JSON object from value to log level, e.g. {"user1":"DEBUG"};
	 * the level of the given value is put into the thread's MDC under KONY_SERVER_DYNAMIC_LOG_LEVEL.
	 */
	public static void matchAndSetDynamicLogLevel(LoggerProperties criteriaProperty, String value) {
		String criteria = criteriaProperty.getFromConfig();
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
