package com.wellato.mapper.model;

/**
 * Base class of the mapper's list implementations.
 */
public abstract class AbstractNodeList extends AbstractNodeElement implements NodeList {
}
