package com.wellato.adapter.service.runtime;

/**
 * A param of the data a service takes.
 */
public class ServiceInputParam extends AbstractServiceParam {

    public ServiceInputParam(String name, Object value) {
        super(name, value);
    }
}
