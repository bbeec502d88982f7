package com.wellato.adapter.service.runtime;

import com.wellato.adapter.service.constants.CollectionType;

import java.util.ArrayList;
import java.util.List;

/**
 * A named record of service data, holding params, records and datasets in the order they were
 * added.
 */
public abstract class AbstractServiceObject implements ServiceData {

    private String name;
    private final List<ServiceData> paramRecordDataset = new ArrayList<ServiceData>();

    protected AbstractServiceObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CollectionType getType() {
        return CollectionType.RECORD;
    }

    public Iterable<ServiceData> getParamRecordDataset() {
        return paramRecordDataset;
    }

    /**
     * Appends the item; an item with the same name already present is kept.
     */
    public void addParamRecordDataset(ServiceData serviceData) {
        paramRecordDataset.add(serviceData);
    }
}
