package com.wellato.adapter.service.runtime;

/**
 * A record of the data a service returns.
 */
public class ServiceOutputObject extends AbstractServiceObject {

    public ServiceOutputObject(String name) {
        super(name);
    }
}
