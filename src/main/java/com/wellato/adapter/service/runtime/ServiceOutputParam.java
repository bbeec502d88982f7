package com.wellato.adapter.service.runtime;

/**
 * A param of the data a service returns.
 */
public class ServiceOutputParam extends AbstractServiceParam {

    public ServiceOutputParam(String name, Object value) {
        super(name, value);
    }
}
