package com.solvavo.middleware.dataprovider.stub;

import java.util.Map;

/**
 * The headers and input params of the stub call running on this thread, for the stub functions
 * requestHeader and requestBody.
 */
public final class StubRequestContextHolder {

    private static final ThreadLocal<Map<String, String>> HEADERS = new ThreadLocal<Map<String, String>>();

    private static final ThreadLocal<Map<String, Object>> INPUT_PARAMS = new ThreadLocal<Map<String, Object>>();

    public static void setHeaders(Map<String, String> headers) {
        HEADERS.set(headers);
    }

    public static Map<String, String> getHeaders() {
        return HEADERS.get();
    }

    public static void setInputParams(Map<String, Object> inputParams) {
        INPUT_PARAMS.set(inputParams);
    }

    public static Map<String, Object> getInputParams() {
        return INPUT_PARAMS.get();
    }

    public static void removeAll() {
        HEADERS.remove();
        INPUT_PARAMS.remove();
    }

    private StubRequestContextHolder() {
    }
}
