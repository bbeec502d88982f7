package com.solvavo.middleware.request.builder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wellato.mapper.model.impl.json.JsonNode;

/**
 * One row of an object request payload (or of an operation's result), kept as the JSON it was
 * read from, with its metadata and the strategy that submits it. As a mapper node it reads and
 * writes the fields of that JSON.
 */
public class Row extends JsonNode {

    private final JsonObject jsonObject;

    private RowMetadata metadata;

    private OperationStrategy strategy;

    public Row(JsonObject jsonObject) {
        super(jsonObject);
        this.jsonObject = jsonObject;
    }

    public JsonElement getJsonElement() {
        return jsonObject;
    }

    public RowMetadata getMetadata() {
        return metadata;
    }

    /**
     * The metadata reads its foreign key values from this row's JSON from now on.
     */
    public void setMetadata(RowMetadata metadata) {
        this.metadata = metadata;
        if (metadata != null) {
            metadata.setRowJson(jsonObject);
        }
    }

    /**
     * Adds or replaces a field of the row's JSON; a null value is stored as JSON null.
     */
    public void setValue(String key, String value) {
        jsonObject.addProperty(key, value);
    }

    public OperationStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(OperationStrategy strategy) {
        this.strategy = strategy;
    }
}
