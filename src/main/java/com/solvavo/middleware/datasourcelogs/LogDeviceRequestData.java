/*
 * Writes device request details as one Log4j 2 map message at debug level, and lets classes in
 * this package check first whether such debug logging is on.
 */
package com.solvavo.middleware.datasourcelogs;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.message.MapMessage;

/**
 * Logging Device requests
 */
public class LogDeviceRequestData {

    private static final Logger LOGGER = LogManager.getLogger(LogDeviceRequestData.class);

    public static void log(Map<String, String> mapMessage) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new MapMessage(mapMessage));
        }
    }

    static boolean isLogDeviceRequestDataEnabled() {
        return LOGGER.isDebugEnabled();
    }

}
