/*
 * Static helpers for rate limiting. checkThrottled runs the application's per-IP throttle on the
 * request's remote address, then its total throttle on the app id. The getMapFromConfig overloads
 * turn a RunTimeConfig, a list of ConfigParam or a plain map into a map keyed by the two limit
 * names.
 */
package com.solvavo.middleware.throttle;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.registry.impl.ServiceMetadata;
import com.solvavo.middleware.registry.vo.ConfigParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class ThrottleUtil {

    public static final String TOTAL_RATE_LIMIT = "totalRateLimit";
    public static final String RATE_LIMIT_PER_IP = "rateLimitPerIP";

    /**
     * Reject request if it meet throttling constraint configured for the application.
     *
     * @param serviceMeta
     * @param request
     * @throws ConnectorException
     */
    public static void checkThrottled(ServiceMetadata serviceMeta, DataControllerRequest request)
            throws ConnectorException {
        ApplicationMetadata appMetadata = serviceMeta.getAppMetadata();
        // The per-IP check runs first, so if it throws, the total-limit check is not reached for
        // that request.
        appMetadata.getIpLimitThrottle().check(getRemoteAddress(request));
        appMetadata.getTotalLimitThrottle().check(serviceMeta.getAppId());
    }

    /**
     * Convert from runtime configuration to a properties map.
     *
     * @param runTimeConfig
     * @return
     */
    public static Map<String, String> getMapFromConfig(RunTimeConfig runTimeConfig) {
        Map<String, String> map = new HashMap<>();
        // Both keys are always written; null, empty or whitespace-only values become "", so a
        // totalRateLimit of "  " is stored as "".
        writeProperty(map, TOTAL_RATE_LIMIT, runTimeConfig.getTotalRateLimit());
        writeProperty(map, RATE_LIMIT_PER_IP, runTimeConfig.getRateLimitPerIP());
        return map;
    }

    /**
     * Convert from a list of config params to a properties map.
     *
     * @param configParams
     * @return
     */
    public static Map<String, String> getMapFromConfig(List<ConfigParam> configParams) {
        Map<String, String> map = new HashMap<>();
        // Names match ignoring case but are stored under the constant's spelling, so
        // "RATELIMITPERIP" with value 5 becomes rateLimitPerIP=5. Other names are dropped, and a
        // later duplicate overwrites an earlier one.
        for (ConfigParam configParam : configParams) {
            if(RATE_LIMIT_PER_IP.equalsIgnoreCase(configParam.getName())){
                map.put(RATE_LIMIT_PER_IP, configParam.getValue());
            } else if (TOTAL_RATE_LIMIT.equalsIgnoreCase(configParam.getName())) {
                map.put(TOTAL_RATE_LIMIT, configParam.getValue());
            }
        }
        return map;
    }

    public static Map<String, String> getMapFromConfig(Map<String, String> configMap) {
        Map<String, String> map = new HashMap<>();
        // A null map gives an empty result. Unlike the RunTimeConfig overload, absent keys stay
        // absent and values are stored without blank checks.
        if (configMap != null) {
            for (Map.Entry<String, String> entry : configMap.entrySet()) {
                if(RATE_LIMIT_PER_IP.equalsIgnoreCase(entry.getKey())){
                    map.put(RATE_LIMIT_PER_IP, entry.getValue());
                } else if (TOTAL_RATE_LIMIT.equalsIgnoreCase(entry.getKey())) {
                    map.put(TOTAL_RATE_LIMIT, entry.getValue());
                }
            }
        }
        return map;
    }

    /**
     * The address the request came from; a forwarded-for header is the client's word, so it is not used.
     */
    static String getRemoteAddress(DataControllerRequest request) {
        String ipAddress = request.getRemoteAddr();
        // A null address is turned into "", so the throttle check is always given a non-null
        // string.
        if (ipAddress == null) {
            ipAddress = "";
        }
        return ipAddress;
    }

    private static void writeProperty(Map<String, String> map, String propertyName, String propertyValue) {
        // isBlank is true for null, empty and whitespace-only strings.
        if (StringUtils.isBlank(propertyValue)) {
            propertyValue = "";
        }
        map.put(propertyName, propertyValue);
    }

    private ThrottleUtil() {
        // utility class, no instances
    }

}
