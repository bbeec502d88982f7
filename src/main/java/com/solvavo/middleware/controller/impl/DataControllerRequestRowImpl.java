package com.solvavo.middleware.controller.impl;

import com.google.gson.JsonElement;
import com.solvavo.middleware.request.builder.Row;

import javax.servlet.http.HttpServletRequest;

/**
 * A request whose input is one row of an object request; params added to it are kept apart from
 * the row.
 */
public class DataControllerRequestRowImpl extends AbstractDataControllerRequestImpl {

    private final Row row;

    private final HttpServletRequest originalRequest;

    /**
     * @param originalRequest the servlet request the row came with
     */
    public DataControllerRequestRowImpl(Row row, HttpServletRequest originalRequest) {
        this.row = row;
        this.originalRequest = originalRequest;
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

    /**
     * The servlet request the row came with (a Java service reads a multipart body from it).
     */
    @Override
    @Deprecated
    public Object getOriginalRequest() {
        return originalRequest;
    }
}
