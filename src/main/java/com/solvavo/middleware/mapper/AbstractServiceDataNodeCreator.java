package com.solvavo.middleware.mapper;

import com.wellato.adapter.service.runtime.ServiceData;
import com.wellato.mapper.model.AbstractNodeCreator;
import com.wellato.mapper.model.NodePrimitive;
import com.wellato.mapper.model.impl.object.ObjectNodePrimitive;

/**
 * Creates nodes over service data of one direction (input or output), including the params that
 * primitives written into such nodes become.
 */
public abstract class AbstractServiceDataNodeCreator extends AbstractNodeCreator {

    /**
     * A param of this creator's direction with the given name and value.
     */
    public abstract ServiceData createServiceParam(String name, Object value);

    public NodePrimitive createNodePrimitive(Object value) {
        return new ObjectNodePrimitive(value);
    }
}
