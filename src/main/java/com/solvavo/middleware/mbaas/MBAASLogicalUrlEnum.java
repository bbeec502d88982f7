package com.solvavo.middleware.mbaas;

/**
 * Logical resource urls that are checked by the identity gateway in place of the request url.
 */
public enum MBAASLogicalUrlEnum {

    /** Metadata of an object service, whatever object the request names. */
    METADATA_LOGICAL_USER_URL("/metadata");

    private final String resourcePath;

    MBAASLogicalUrlEnum(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getResourcePath() {
        return resourcePath;
    }
}
