package com.solvavo.middleware.request.builder;

import com.google.gson.JsonArray;
import com.wellato.mapper.model.impl.json.JsonNodeList;

/**
 * A list of rows (or values) of an object request or result, kept as a JSON array, with the
 * metadata of the object its rows belong to.
 */
public class RowList extends JsonNodeList {

    private RowMetadata metadata;

    public RowList(JsonArray jsonArray) {
        super(jsonArray);
    }

    public RowMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(RowMetadata metadata) {
        this.metadata = metadata;
    }
}
