package com.solvavo.middleware.registry.vo;

/**
 * A header declared in a service's output.
 */
public class Header {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
