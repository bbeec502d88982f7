package com.solvavo.middleware.utilities;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

/**
 * Server-wide switches for services.
 */
public final class MobileFabricUtils {

    // Comma-separated "appId/serviceId" entries whose requests are redirected.
    private static final String REQUEST_REDIRECTION_SERVICES = "request.redirection.services";

    /**
     * Whether the config lists the service for request redirection.
     */
    public static boolean isRequestRedirectionEnabled(String appId, String serviceId) {
        String services = ConfigUtility.getProperty(REQUEST_REDIRECTION_SERVICES);
        if (StringUtils.isBlank(services)) {
            return false;
        }
        return Arrays.asList(StringUtils.stripAll(StringUtils.split(services, ','))).contains(appId + "/" + serviceId);
    }

    private MobileFabricUtils() {
    }
}
