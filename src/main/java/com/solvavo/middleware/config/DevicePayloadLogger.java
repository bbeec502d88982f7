package com.solvavo.middleware.config;

import com.solvavo.middleware.utilities.ConfigUtility;

import org.apache.log4j.Logger;

/**
 * Logs device request/response payloads when LOG_DEVICE_PAYLOAD is true.
 */
public final class DevicePayloadLogger {
    private static final Logger LOGGER = Logger.getLogger(DevicePayloadLogger.class);

    private DevicePayloadLogger() {
    }

    /**
     * Lets callers skip building a payload that would not be logged.
     */
    public static boolean isEnabled() {
        return ConfigUtility.getBoolean(LoggerProperties.LOG_DEVICE_PAYLOAD.getName(), false);
    }

    /**
     * @param format a String.format pattern with one %s, e.g. "Device Payload Response Body : %s"
     * @param value the payload put in place of %s
     */
    public static void log(String format, Object value) {
        if (isEnabled()) {
            LOGGER.info(String.format(format, value));
        }
    }
}
