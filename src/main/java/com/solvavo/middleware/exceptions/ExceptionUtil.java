package com.solvavo.middleware.exceptions;

import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.utilities.ConfigUtility;

import org.apache.commons.lang.StringUtils;

/**
 * Turns a MiddlewareException into the error attributes of a Result.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * Adds opstatus (the error code), errmsg (the message, only while log.description.error is
     * true, the default) and httpStatusCode (only when the exception has one) to the result.
     *
     * @return the error code to report as MF code, or null when the exception has no error code
     */
    public static String addErrorAttributes(Result result, MiddlewareException e) {
        result.addParam(new Param("opstatus", e.getErrorCode(), "int"));
        if (ConfigUtility.getBoolean("log.description.error", true)) {
            result.addParam(new Param("errmsg", e.getMessage(), "string"));
        }
        if (e.getHttpStatusCode() != -1) {
            result.addParam(new Param("httpStatusCode", String.valueOf(e.getHttpStatusCode()), "int"));
        }
        return StringUtils.isNotBlank(e.getErrorCode()) ? e.getErrorCode() : null;
    }
}
