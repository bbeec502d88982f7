package com.solvavo.middleware.controller.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A request whose input is a JSON object; params added to it are kept apart from the JSON.
 */
public class DataControllerRequestJSONImpl extends AbstractDataControllerRequestImpl {

    private static final Gson GSON = new Gson();

    private final JsonObject jsonObject;

    public DataControllerRequestJSONImpl(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JsonObject getJsonObject() {
        return jsonObject;
    }

    /**
     * Adds the attributes to the JSON object as members (replacing members of the same name).
     */
    @Override
    public void updateOriginalRequest(Map<String, Object> attributesMap) {
        for (Map.Entry<String, Object> entry : attributesMap.entrySet()) {
            jsonObject.add(entry.getKey(), GSON.toJsonTree(entry.getValue()));
        }
    }
}
