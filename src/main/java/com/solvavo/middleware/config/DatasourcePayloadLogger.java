package com.solvavo.middleware.config;

import com.solvavo.middleware.utilities.ConfigUtility;

import org.apache.log4j.Logger;

/**
 * Logs payloads exchanged with data sources when LOG_DATASOURCE_PAYLOAD is true.
 */
public final class DatasourcePayloadLogger {
    private static final Logger LOGGER = Logger.getLogger(DatasourcePayloadLogger.class);

    private DatasourcePayloadLogger() {
    }

    /**
     * Lets callers skip building a payload string that would not be logged.
     */
    public static boolean isEnabled() {
        return ConfigUtility.getBoolean(LoggerProperties.LOG_DATASOURCE_PAYLOAD.getName(), false);
    }

    /**
     * @param format a String.format pattern with one %s, e.g. "Datasource Payload response : %s"
     * @param value the text put in place of %s
     */
    public static void log(String format, String value) {
        if (isEnabled()) {
            LOGGER.info(String.format(format, value));
        }
    }
}
