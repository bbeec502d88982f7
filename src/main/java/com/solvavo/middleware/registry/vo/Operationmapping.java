package com.solvavo.middleware.registry.vo;

/**
 * Maps one operation of an object to the id of the service that performs it.
 */
public class Operationmapping {

    private String serviceid;

    public String getServiceid() {
        return serviceid;
    }
}
