package com.solvavo.middleware.throttle;

/**
 * The throttle limits of an app's runtime configuration: requests per minute in total and per
 * client address, as text (blank for no limit).
 */
public class RunTimeConfig {

    private final String totalRateLimit;
    private final String rateLimitPerIP;

    public RunTimeConfig(String totalRateLimit, String rateLimitPerIP) {
        this.totalRateLimit = totalRateLimit;
        this.rateLimitPerIP = rateLimitPerIP;
    }

    public String getTotalRateLimit() {
        return totalRateLimit;
    }

    public String getRateLimitPerIP() {
        return rateLimitPerIP;
    }
}
