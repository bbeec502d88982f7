package com.wellato.mapper.model;

/**
 * Base class of the mapper's element implementations.
 */
public abstract class AbstractNodeElement implements NodeElement {
}
