package com.solvavo.middleware.registry.vo;

import java.util.ArrayList;

/**
 * The input params a service reads.
 */
public class ServiceInput {

    private ArrayList<Param> params = new ArrayList<Param>();

    public ArrayList<Param> getParams() {
        return params;
    }
}
