package com.solvavo.middleware.processor;

import java.util.Iterator;

/**
 * This interface is used to set and get the values of the properties of the
 * processor.
 */
public interface Configuration {

    /**
     * Retrieves the details of the attribute by Name
     * 
     * @param name
     *            Name of the attribute
     * @return Instance of <code>Attribute</code> for the name provided.
     */
    Attribute getParameter(String name);

    /**
     * Associates the provided details of the Attribute to the Configuration for
     * the provided name
     * 
     * @param name
     *            Name of the attribute
     * @param value
     *            Attribute
     */
    void setParameter(String name, Attribute value);

    /**
     * Returns the attribute names associated to the processor.
     * 
     * @return Iterator over the attribute names
     */
    Iterator<?> getParameterNames();
}
