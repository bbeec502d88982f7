package com.solvavo.middleware.registry.vo;

/**
 * A name/value configuration entry of a service or an app.
 */
public class ConfigParam {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
