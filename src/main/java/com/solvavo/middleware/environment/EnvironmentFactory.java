/*
 * Caches one Environment in a static field filled on the first getEnvironment call; every later
 * call returns that same instance, so config changes made afterwards are not seen.
 */
package com.solvavo.middleware.environment;

import com.solvavo.middleware.common.S3Config;
import com.solvavo.middleware.environment.impl.AmazonMobileFabricEnvironment;
import com.solvavo.middleware.environment.impl.DefaultEnvironment;
import com.solvavo.middleware.utilities.ConfigUtility;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Detects the hosting environment once: Amazon when AMAZON_ACCOUNT_ID is configured, else default.
 */
public final class EnvironmentFactory {

    private static final Logger LOGGER = Logger.getLogger(EnvironmentFactory.class);

    /**
     * Volatile, so a thread that skips the lock still sees a fully built instance.
     */
    private static volatile Environment environment;

    public static Environment getEnvironment() {
        // Double-checked locking: the inner test stops two threads that both saw null from each
        // building one.
        if (environment == null) {
            synchronized (EnvironmentFactory.class) {
                if (environment == null) {
                    if (StringUtils.isNotBlank(ConfigUtility.getProperty(S3Config.AMAZON_ACCOUNT_ID.name()))) {
                        environment = new AmazonMobileFabricEnvironment();
                    } else {
                        environment = new DefaultEnvironment();
                    }
                    LOGGER.debug("Environment detected: " + environment.getClass().getSimpleName());
                }
            }
        }
        return environment;
    }

    private EnvironmentFactory() {
    }
}
