package com.solvavo.middleware.connectors;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.exceptions.ConnectorInitializationException;
import com.solvavo.middleware.exceptions.MBaaSException;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.services.AbstractServiceDelegate;

/**
 * Runs one service of a given service type. ServiceDelegate creates one instance per service type
 * (class named in ControllerDef.xml) and shares it across calls.
 */
public interface Connector {

    /**
     * Called before every execute with the processor that runs the service, e.g. for connectors that
     * run child services through it.
     */
    void setCallingProcessor(AbstractServiceDelegate callingProcessor);

    Result execute(Service service, DataControllerRequest request, DataControllerResponse response)
            throws ConnectorException, ConnectorInitializationException, MBaaSException;
}
