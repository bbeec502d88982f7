package com.wellato.adapter.service.runtime;

import com.wellato.adapter.service.constants.CollectionType;

/**
 * A named record of service data, holding params, records and datasets in the order they were
 * added.
 */
public abstract class AbstractServiceObject extends AbstractServiceCollection {

    protected AbstractServiceObject(String name) {
        super(name);
    }

    public CollectionType getType() {
        return CollectionType.RECORD;
    }
}
