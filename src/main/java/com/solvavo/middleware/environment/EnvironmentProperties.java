/*
 * Lists environment property identifiers as enum constants, whose name() strings match the
 * identifiers exactly, including case.
 */
package com.solvavo.middleware.environment;

public enum EnvironmentProperties {
    HEALTH_CHECK_CACHE_DURATION,
    KONY_ACCOUNT_GUID,
    AUTH_URL,
    KONY_ACCOUNT_API_BASE_URL,
    KONY_ACCOUNT_UI_BASE_URL,
    ENVIRONMENT_ID,
    KONY_ACCOUNT_ID,
    GATEWAY_CACHE_CAPACITY,
    CONSUMER_API_SECRET,
    CONSUMER_API_KEY,
    TENANT_ID,
    MOBILE_FABRIC_VERSION,
    ENVIRONMENT_URL,
    ACCOUNTS_AUTH_URL,
    TRUST_AUTH_URL,
    DEFAULT_LOG_LOCATION,
    KONY_SERVER_MAX_REQUEST_PER_MIN,
    KONY_SERVER_TO_IDENTITY_AUTH_HEADER,
    /**
     * Ordinals follow the declaration order, so inserting or reordering constants changes them.
     */
    KONY_SERVER_IDENTITY_SESSION_TOKEN_CACHE_DURATION_MIN
}
