package com.wellato.adapter.service.runtime;

import java.util.ArrayList;
import java.util.List;

/**
 * A named item of service data holding params, records and datasets in the order they were added:
 * the common part of a record and a list (dataset), whose subclasses give the type.
 */
public abstract class AbstractServiceCollection implements ServiceData {

    private String name;
    private final List<ServiceData> paramRecordDataset = new ArrayList<ServiceData>();

    protected AbstractServiceCollection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
