package com.solvavo.middleware.registry.vo;

import java.util.ArrayList;

/**
 * A record declared in a service's output: its id and its params.
 */
public class Record {

    private String id;
    private ArrayList<Param> params = new ArrayList<Param>();

    public String getId() {
        return id;
    }

    public ArrayList<Param> getParams() {
        return params;
    }
}
