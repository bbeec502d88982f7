package com.wellato.adapter.service.runtime;

import com.wellato.adapter.service.constants.CollectionType;

/**
 * A named list (dataset) of service data, holding params, records and datasets in the order they
 * were added.
 */
public abstract class AbstractServiceList extends AbstractServiceCollection {

    protected AbstractServiceList(String name) {
        super(name);
    }

    public CollectionType getType() {
        return CollectionType.DATASET;
    }
}
