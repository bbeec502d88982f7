package com.solvavo.middleware.dataobject;

/**
 * A named value of a Result or Record. The value is kept as text together with its type name
 * ("string", "int", "double", "boolean", ...). The object value is the untyped form used by the
 * mapper; it is kept apart from the text value.
 */
public class Param {

    private String name;
    private String value;
    private String type;
    private Object objectValue;

    public Param() {
    }

    public Param(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public Param(String name, String value, String type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The object value when one was set, else the text value.
     */
    public Object getObjectValue() {
        return objectValue != null ? objectValue : value;
    }

    public void setObjectValue(Object objectValue) {
        this.objectValue = objectValue;
    }
}
