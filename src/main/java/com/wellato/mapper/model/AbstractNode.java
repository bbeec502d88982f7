package com.wellato.mapper.model;

/**
 * Base class of the mapper's node implementations.
 */
public abstract class AbstractNode extends AbstractNodeElement implements Node {
}
