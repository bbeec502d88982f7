package com.solvavo.middleware.controller.impl;

import com.google.gson.JsonElement;
import com.solvavo.middleware.request.builder.Row;

/**
 * A request whose input is one row of an object request; params added to it are kept apart from
 * the row.
 */
public class DataControllerRequestRowImpl extends AbstractDataControllerRequestImpl {

    private final Row row;

    public DataControllerRequestRowImpl(Row row) {
        this.row = row;
    }

    public Row getRow() {
        return row;
    }

    /**
     * The row's JSON.
     */
    public JsonElement getJsonObject() {
        return row.getJsonElement();
    }
}
