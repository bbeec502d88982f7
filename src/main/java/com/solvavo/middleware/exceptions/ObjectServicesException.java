package com.solvavo.middleware.exceptions;

import com.solvavo.middleware.common.MWProperties;

import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;

/**
 * Raised by the object services runtime; callers report its message.
 */
public class ObjectServicesException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ObjectServicesException(String errorCode, String message, int httpStatusCode) {
        super(message);
    }

    /**
     * Blank or unrecognised codes map to an empty key.
     */
    private static String getErrorMessageKey(String errorCode) {
        String key = "";
        if (StringUtils.isNotBlank(errorCode)) {
            switch (errorCode) {
            case "500212":
                key = "upload_cache_db_error";
                break;
            default:
                break;
            }
        }
        return key;
    }

    /**
     * The message found for the code's key, with {0} replaced by param.
     */
    public static String getErrorMessage(String errorCode, String param) {
        return MessageFormat.format(MWProperties.getInstance().getErrorMessage(getErrorMessageKey(errorCode)), param);
    }
}
