package com.solvavo.middleware.registry.vo;

import java.util.ArrayList;

/**
 * A dataset declared in a service's output: its id, the params of each record and the nested
 * datasets.
 */
public class Dataset {

    private String id;
    private ArrayList<Param> params = new ArrayList<Param>();
    private ArrayList<Dataset> datasets = new ArrayList<Dataset>();

    public String getId() {
        return id;
    }

    public ArrayList<Param> getParams() {
        return params;
    }

    public ArrayList<Dataset> getDatasets() {
        return datasets;
    }
}
