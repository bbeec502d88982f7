package com.solvavo.middleware.registry.vo;

import com.solvavo.middleware.registry.impl.ServiceMetadata;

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
    /** The metadata of this service in the app it was loaded with; not part of the app content. */
    private transient ServiceMetadata serviceMetadata;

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

    public ServiceMetadata getServiceMetadata() {
        return serviceMetadata;
    }

    public void setServiceMetadata(ServiceMetadata serviceMetadata) {
        this.serviceMetadata = serviceMetadata;
    }
}
