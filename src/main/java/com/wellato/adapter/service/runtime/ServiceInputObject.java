package com.wellato.adapter.service.runtime;

/**
 * A record of the data a service takes.
 */
public class ServiceInputObject extends AbstractServiceObject {

    public ServiceInputObject(String name) {
        super(name);
    }
}
