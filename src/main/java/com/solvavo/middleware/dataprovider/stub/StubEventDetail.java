package com.solvavo.middleware.dataprovider.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wellato.adapter.event.EventDetail;

/**
 * Event detail for Stub data.
 */
class StubEventDetail implements EventDetail {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The key. */
    private final String key;

    /** The data. */
    private final String data;

    /**
     * Instantiates a new stub event detail.
     *
     * @param key the key
     * @param data the data
     */
    StubEventDetail(String key, String data) {
        this.key = key;
        this.data = data;
    }

    /* (non-Javadoc)
     * @see com.wellato.adapter.event.EventDetail#toJson()
     */
    @Override
    public JsonElement toJson() {
        JsonObject json = new JsonObject();
        // This gives a one-property object, e.g. key "Payload" gives {"Payload":"<template>"}.
        // Null data becomes a JSON null.
        json.addProperty(key, data);
        return json;
    }
}
