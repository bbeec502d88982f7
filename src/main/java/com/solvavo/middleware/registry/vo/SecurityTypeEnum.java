package com.solvavo.middleware.registry.vo;

/**
 * Security levels of an app. Only a public app may be called without authorization.
 */
public enum SecurityTypeEnum {

    PUBLIC;

    /**
     * True when the level is "public" (ignoring case); null is not public.
     */
    public static boolean isSecurityPublicApp(String securityLevel) {
        return PUBLIC.name().equalsIgnoreCase(securityLevel);
    }
}
