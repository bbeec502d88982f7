package com.wellato.mapper.model;

/**
 * Base class of the mapper's node creators.
 */
public abstract class AbstractNodeCreator implements NodeCreator {
}
