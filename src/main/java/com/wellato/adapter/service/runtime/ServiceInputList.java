package com.wellato.adapter.service.runtime;

/**
 * A list (dataset) of the data a service takes.
 */
public class ServiceInputList extends AbstractServiceList {

    public ServiceInputList(String name) {
        super(name);
    }
}
