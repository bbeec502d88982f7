package com.solvavo.middleware.utilities;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

/**
 * Request attribute helpers.
 */
public final class RequestUtils {

    /**
     * Request attribute holding the id of the request.
     */
    public static final String REQUEST_ID = "requestId";

    public static Object getAttribute(HttpServletRequest request, String name) {
        return request.getAttribute(name);
    }

    public static void setAttribute(HttpServletRequest request, String name, Object value) {
        request.setAttribute(name, value);
    }

    /**
     * The request's id; the first call makes a random one and keeps it on the request.
     */
    public static String getRequestId(HttpServletRequest request) {
        String requestId = (String) request.getAttribute(REQUEST_ID);
        if (requestId == null) {
            requestId = UUID.randomUUID().toString();
            request.setAttribute(REQUEST_ID, requestId);
        }
        return requestId;
    }

    private RequestUtils() {
    }
}
