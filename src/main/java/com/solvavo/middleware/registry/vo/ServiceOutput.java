/*
 * Holds a service's declared output as four lists that each start empty, so every getter on a
 * newly constructed output returns an empty list.
 */
package com.solvavo.middleware.registry.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a service returns: headers, params, datasets and records.
 */
public class ServiceOutput {

    private ArrayList<Header> headers = new ArrayList<Header>();
    private ArrayList<Param> params = new ArrayList<Param>();
    private ArrayList<Dataset> datasets = new ArrayList<Dataset>();
    private ArrayList<Record> records = new ArrayList<Record>();

    /**
     * Each getter returns the field itself, not a copy, so changes made through it alter this
     * output.
     */
    public List<Header> getHeaders() {
        return headers;
    }

    public ArrayList<Param> getParams() {
        return params;
    }

    public ArrayList<Dataset> getDatasets() {
        return datasets;
    }

    public List<Record> getRecords() {
        return records;
    }
}
