package com.wellato.adapter.service.runtime;

/**
 * A list (dataset) of the data a service returns.
 */
public class ServiceOutputList extends AbstractServiceList {

    public ServiceOutputList(String name) {
        super(name);
    }
}
