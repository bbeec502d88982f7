package com.solvavo.middleware.processor;

/**
 * This class provides the details of the attribute. This is a helper class for
 * the <code>Configuration</code> object.
 */
public class Attribute {
    /**
     * Name of the attribute.
     */
    public String name_;
    /**
     * Type of value for the attribute.
     */
    public String type_;
    /**
     * Value of the attribute.
     */
    public Object value_;

    /**
     * Constructor
     * 
     * @param name
     *            Name of the attribute
     * @param type
     *            Type of the value
     * @param value
     *            Value of the attribute
     */
    public Attribute(String name, String type, Object value) {
        // The values are stored as given, with no checks; type_ is not compared with the class of
        // value_.
        name_ = name;
        type_ = type;
        value_ = value;
    }
}
