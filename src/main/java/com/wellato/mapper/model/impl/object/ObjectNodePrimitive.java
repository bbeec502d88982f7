package com.wellato.mapper.model.impl.object;

import com.wellato.mapper.model.AbstractNodeElement;
import com.wellato.mapper.model.NodePrimitive;

/**
 * Primitive holding a plain Java object, as given.
 */
public class ObjectNodePrimitive extends AbstractNodeElement implements NodePrimitive {

    private final Object value;

    public ObjectNodePrimitive(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The value's string form ("null" for a null value).
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
