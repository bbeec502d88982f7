package com.solvavo.middleware.datasourcelogs;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What is sent back to the device, kept on the request (attribute "DeviceResLogBean") and
 * serialized whole into the device response log. The body is never null: a missing body is an
 * empty JSON object.
 */
public class DeviceResponseData {

    private final Map<String, String> headers = new HashMap<String, String>();

    private JsonObject body = new JsonObject();

    /**
     * The live header map; callers add to it.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public JsonObject getBody() {
        return body;
    }

    public void setBody(JsonObject body) {
        this.body = body != null ? body : new JsonObject();
    }
}
