package com.solvavo.middleware.request.builder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * The response records of one object; serialized by Gson as {"name": ..., "records": [...]}.
 */
public class ResponseRecord {

    private String name;

    private final JsonArray records = new JsonArray();

    public void setName(String name) {
        this.name = name;
    }

    public void addRecord(JsonElement record) {
        records.add(record);
    }
}
