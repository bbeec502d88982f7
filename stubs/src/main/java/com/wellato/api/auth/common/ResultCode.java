package com.wellato.api.auth.common;

/**
 * Part of the STAND-IN for the identity gateway client (an outside service, not part of this
 * project): failure codes of the gateway library, each with its message.
 */
public enum ResultCode {

    FAILURE_GENERATE_INTEGRITY_HEADER(17011, "Failed to generate the integrity header of the response.");

    private final int code;

    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
