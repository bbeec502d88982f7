package com.solvavo.middleware.registry.vo;

/**
 * A param declared in a service's input or output metadata. source tells where an input value
 * comes from (blank or "request", "session", "identity"); target tells where an output value goes
 * ("session" moves it out of the result).
 */
public class Param {

    private String name;
    private String dataType;
    private String source;
    private String target;
    private String defaultValue;

    public String getName() {
        return name;
    }

    public String getDataType() {
        return dataType;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
