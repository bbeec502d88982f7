package com.solvavo.middleware.registry.vo;

/**
 * A header declared in a service's output; Gson reads and writes its fields.
 */
public class Header {

    private String name;
    private String value;
}
