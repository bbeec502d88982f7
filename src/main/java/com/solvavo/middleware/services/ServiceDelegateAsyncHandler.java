/*
 * Receives completion callbacks from async connectors and passes them up the handler chain. Each
 * callback reads the request, response, metadata, delegate and parent context from the adapter
 * Context that ServiceDelegate filled, decrements the active-service count for the service id, and
 * reports to the handler stored under "handler" in the parent context. Success runs
 * ServiceDelegate.handleResult before reporting, while errors are wrapped in a ProcessorException.
 * With no fields, one instance serves all calls.
 */
package com.solvavo.middleware.services;

import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.handler.AsyncHandler;
import com.wellato.adapter.model.Context;
import com.solvavo.middleware.controller.AsyncHandlersChain;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ProcessorException;
import com.solvavo.middleware.jmx.mbeans.ActiveServiceCount;
import com.solvavo.middleware.registry.impl.ServiceMetadata;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.utilities.MaskUtils;

public class ServiceDelegateAsyncHandler implements AsyncHandler<Result>, AsyncHandlersChain {

    /**
     * Package-private; ServiceDelegate holds the single instance.
     */
    ServiceDelegateAsyncHandler() {
    }
    
    @Override
    public void onSuccess(Result result, Context context) {
        DataControllerRequest request = (DataControllerRequest) context.get("request");
        DataControllerResponse response = (DataControllerResponse) context.get("response");
        ServiceMetadata serviceMetadata = (ServiceMetadata) context.get("serviceMetadata");
        Service service = serviceMetadata.getService();
        String svcID = service.getId();
        // Decremented on every callback, without the mbeans.instantiation check used on the
        // synchronous path.
        ActiveServiceCount actSvcCount = new ActiveServiceCount();
        actSvcCount.decrementServiceCount(svcID);
        com.solvavo.middleware.config.Context parentContext = (com.solvavo.middleware.config.Context) context.get("parentContext");
        com.solvavo.middleware.controller.AsyncHandler parentAsyncHandler = getParentHandler(parentContext);

        // handleResult failures, such as a null result (10106) or a missing session (6000), go to
        // the parent's onError; onSuccess is reached only after handleResult completes.
        try {
            ((ServiceDelegate) context.get("serviceDelegate")).handleResult(serviceMetadata.getService(), request, result, svcID);
            parentAsyncHandler.onSuccess(request, response, parentContext);
        } catch (ProcessorException  exception) {
            parentAsyncHandler.onError(request, response, exception, parentContext);
        }
    }

    @Override
    public void onError(DataAdapterException exception, Context context) {
        DataControllerRequest request = (DataControllerRequest) context.get("request");
        DataControllerResponse response = (DataControllerResponse) context.get("response");
        ServiceMetadata serviceMetadata = (ServiceMetadata) context.get("serviceMetadata");
        Service service = serviceMetadata.getService();
        String svcID = service.getId();
        ActiveServiceCount actSvcCount = new ActiveServiceCount();
        actSvcCount.decrementServiceCount(svcID);
        com.solvavo.middleware.config.Context parentContext = (com.solvavo.middleware.config.Context) context.get("parentContext");
        com.solvavo.middleware.controller.AsyncHandler parentAsyncHandler = getParentHandler(parentContext);
        MaskUtils.maskTrace(exception.getMessage() + " for service " + svcID, exception);
        // The processor name comes from the parent context's "processorName" entry, while the
        // error code and HTTP status are copied from the adapter exception.
        parentAsyncHandler.onError(request, response, new ProcessorException((String) parentContext.get("processorName"), exception.getErrorCode(), exception.getHttpStatusCode(), exception.getMessage(), exception), parentContext);
    }

    @Override
    public com.solvavo.middleware.controller.AsyncHandler getParentHandler(com.solvavo.middleware.config.Context parentContext) {
        return (com.solvavo.middleware.controller.AsyncHandler) parentContext.get("handler");
    }

}
