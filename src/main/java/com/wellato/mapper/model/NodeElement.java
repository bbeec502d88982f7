package com.wellato.mapper.model;

/**
 * A value in a mapper tree: a {@link Node} (named children), a {@link NodeList} (ordered
 * elements) or a {@link NodePrimitive} (a single value).
 */
public interface NodeElement {
}
