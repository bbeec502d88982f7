/*
 * Static helpers that write data-source messages to a class-named Log4j 2 logger at debug level
 * and report whether trace is enabled.
 */
package com.solvavo.middleware.datasourcelogs;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Logging DataSource data
 */
public class LogDataSourceData {

    private static final Logger LOGGER = LogManager.getLogger(LogDataSourceData.class);

    public static void log(String message) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(message);
        }
    }

    public static boolean isTraceEnabled() {
        return LOGGER.isTraceEnabled();
    }
}
