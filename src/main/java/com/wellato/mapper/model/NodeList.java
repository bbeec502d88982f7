package com.wellato.mapper.model;

/**
 * A mapper element holding an ordered list of elements.
 */
public interface NodeList extends NodeElement {

    /**
     * The elements in order; null when the list has no backing data.
     */
    Iterable<NodeElement> getNodeElements();

    /**
     * Appends the element.
     */
    void addNodeElement(NodeElement nodeElement);
}
