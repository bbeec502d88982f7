package com.wellato.adapter.service.runtime;

import com.wellato.adapter.service.constants.CollectionType;

/**
 * An item of the data a service takes or returns: a param, an object (record) or a list
 * (dataset), with a name.
 */
public interface ServiceData {

    String getName();

    CollectionType getType();

    /**
     * The params, records and datasets held by this item, in order; empty for a param.
     */
    Iterable<ServiceData> getParamRecordDataset();
}
