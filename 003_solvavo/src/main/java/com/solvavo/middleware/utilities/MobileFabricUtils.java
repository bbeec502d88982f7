package com.solvavo.middleware.utilities;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

/**
 * Server-wide switches for services.
 */
public final class MobileFabricUtils {

    /**
     * Config key listing, comma separated, the services whose requests are redirected, each as
     * "appId/serviceId".
     */
    public static final String REQUEST_REDIRECTION_SERVICES = "request.redirection.services";

    /**
     * Whether requests for the service are redirected; no service is unless the config lists it.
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
