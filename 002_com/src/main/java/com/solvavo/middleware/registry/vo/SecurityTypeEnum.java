package com.solvavo.middleware.registry.vo;

/**
 * Security levels of an app or service. Only a public one may be called without authorization.
 */
public enum SecurityTypeEnum {

    PUBLIC("public"),
    ANONYMOUS("anonymous"),
    AUTHENTICATED("authenticated");

    private final String value;

    SecurityTypeEnum(String value) {
        this.value = value;
    }

    /**
     * True when the level is PUBLIC, given as the constant or as its text (ignoring case); null is
     * not public.
     */
    public static boolean isSecurityPublicApp(Object securityLevel) {
        if (securityLevel instanceof SecurityTypeEnum) {
            return securityLevel == PUBLIC;
        }
        return securityLevel != null && PUBLIC.value.equalsIgnoreCase(securityLevel.toString());
    }
}
