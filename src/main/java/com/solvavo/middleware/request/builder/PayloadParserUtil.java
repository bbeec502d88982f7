package com.solvavo.middleware.request.builder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvavo.middleware.exceptions.MiddlewareException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Helpers of the payload parsers.
 */
public final class PayloadParserUtil {

    /**
     * Removes the key from the json and returns its value when that is an object; null when the
     * key is absent or its value is not an object (the value is removed either way).
     */
    public static JsonObject getAndRemove(JsonObject json, String key) {
        JsonElement value = json.remove(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    /**
     * The parser of an object request's payload: one record (RecordPayloadParser).
     */
    public static PayloadParser getPayloadParser(HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse, RequestContext requestContext) throws MiddlewareException {
        if (requestContext.isBulkRequest()) {
            return BulkPayloadParser.create(httpServletRequest, httpServletResponse, requestContext);
        }
        if (BinaryPayloadParser.isBinaryOperation(requestContext.getDefaultOperation())) {
            return BinaryPayloadParser.create(httpServletRequest, httpServletResponse, requestContext);
        }
        return RecordPayloadParser.create(httpServletRequest, httpServletResponse, requestContext);
    }

    private PayloadParserUtil() {
    }
}
