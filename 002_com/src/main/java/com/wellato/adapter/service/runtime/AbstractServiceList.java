package com.wellato.adapter.service.runtime;

import com.wellato.adapter.service.constants.CollectionType;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list (dataset) of service data, holding params, records and datasets in the order they
 * were added.
 */
public abstract class AbstractServiceList implements ServiceData {

    private String name;
    private final List<ServiceData> paramRecordDataset = new ArrayList<ServiceData>();

    protected AbstractServiceList(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CollectionType getType() {
        return CollectionType.DATASET;
    }

    public Iterable<ServiceData> getParamRecordDataset() {
        return paramRecordDataset;
    }

    public void addParamRecordDataset(ServiceData serviceData) {
        paramRecordDataset.add(serviceData);
    }
}
