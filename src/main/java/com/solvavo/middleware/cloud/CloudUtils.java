package com.solvavo.middleware.cloud;

import com.solvavo.middleware.common.S3Config;
import com.solvavo.middleware.utilities.ConfigUtility;

/**
 * Switches that depend on how the server is hosted.
 */
public final class CloudUtils {

    /**
     * Whether customer pre/post processors (Java and JavaScript) run. Config key
     * CUSTOM_CODE_ENABLED; on unless set to false.
     */
    public static boolean isCustomCodeEnabled() {
        return ConfigUtility.getBoolean(S3Config.CUSTOM_CODE_ENABLED.name(), true);
    }

    private CloudUtils() {
    }
}
