package com.solvavo.middleware.registry.vo;

/**
 * Metadata of one service of an app: its id, its type (which names the connector that runs it),
 * its configuration, input and output.
 */
public class Service {

    private String id;
    private String serviceType;
    private ServiceConfig serviceConfig = new ServiceConfig();
    private ServiceInput serviceInput = new ServiceInput();
    private ServiceOutput serviceOutput = new ServiceOutput();

    public String getId() {
        return id;
    }

    public String getServiceType() {
        return serviceType;
    }

    public ServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    public ServiceInput getServiceInput() {
        return serviceInput;
    }

    public ServiceOutput getServiceOutput() {
        return serviceOutput;
    }
}
