package com.wellato.mapper.model;

/**
 * Creates the elements of one kind of mapper tree, so values read from another tree can be
 * written into it.
 */
public interface NodeCreator {

    /**
     * A new, empty node for the given name.
     */
    Node createNode(String nodeName);

    /**
     * A new, empty list for the given name.
     */
    NodeList createNodeList(String nodeName);

    /**
     * A primitive holding the given value.
     */
    NodePrimitive createNodePrimitive(Object value);
}
