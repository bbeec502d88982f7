package com.solvavo.middleware.connectors;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.exceptions.MBaaSException;
import com.solvavo.middleware.registry.impl.ServiceMetadata;
import com.solvavo.middleware.services.ServiceDelegate;
import com.wellato.adapter.model.Context;

import java.util.Map;

/**
 * Runs one service of a given service type and reports the outcome to the
 * com.wellato.adapter.handler.AsyncHandler found under "handler" in the context.
 */
public interface AsyncConnector {

    void setServiceDelegate(ServiceDelegate serviceDelegate);

    /**
     * The Result or the failure of the call goes to the context's handler. MBaaSException is thrown
     * only for failures found before the call is started.
     */
    void executeAsync(ServiceMetadata serviceMetadata, DataControllerRequest request, DataControllerResponse response,
            Context context, Map<String, Object> configMap) throws MBaaSException;
}
