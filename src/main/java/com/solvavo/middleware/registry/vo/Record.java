package com.solvavo.middleware.registry.vo;

import java.util.ArrayList;

/**
 * A record declared in a service's output; Gson reads and writes its fields.
 */
public class Record {

    private String id;
    private ArrayList<Param> params = new ArrayList<Param>();
}
