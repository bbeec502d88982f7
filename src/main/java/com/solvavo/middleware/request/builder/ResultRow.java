package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.dataobject.Result;

/**
 * The result of one row of an object request. JSONProcessor writes it through RowToJSON: the
 * row's JSON in its own key order, followed by the result's params.
 */
public class ResultRow extends Result {

    private final Row row;

    public ResultRow(Row row) {
        this.row = row;
    }

    public Row getRow() {
        return row;
    }
}
