package com.wellato.mapper.model;

import java.util.Set;

/**
 * A mapper element holding named children.
 */
public interface Node extends NodeElement {

    /**
     * The child with the given name, or null when there is none.
     */
    NodeElement getValue(String key);

    /**
     * Stores the element under the given name.
     */
    void setValue(String key, NodeElement nodeElement);

    /**
     * Removes the child with the given name.
     */
    void remove(String key);

    /**
     * The names of the children; null when the node cannot list them.
     */
    Set<String> getKeys();
}
