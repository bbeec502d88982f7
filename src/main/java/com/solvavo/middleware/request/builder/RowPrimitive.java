package com.solvavo.middleware.request.builder;

import com.google.gson.JsonPrimitive;
import com.wellato.mapper.model.impl.json.JsonNodePrimitive;

/**
 * A single field value of a row, kept as a JSON primitive.
 */
public class RowPrimitive extends JsonNodePrimitive {

    public RowPrimitive(JsonPrimitive jsonPrimitive) {
        super(jsonPrimitive);
    }
}
