package com.wellato.mapper.model;

/**
 * A mapper element holding a single value (text, number, boolean, ...).
 */
public interface NodePrimitive extends NodeElement {

    /**
     * The value as a Java object; may be null.
     */
    Object getValue();
}
