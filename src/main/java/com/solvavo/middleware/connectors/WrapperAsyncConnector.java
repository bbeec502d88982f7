package com.solvavo.middleware.connectors;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.exceptions.ConnectorInitializationException;
import com.solvavo.middleware.exceptions.MBaaSException;
import com.solvavo.middleware.registry.impl.ServiceMetadata;
import com.solvavo.middleware.services.ServiceDelegate;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.handler.AsyncHandler;
import com.wellato.adapter.model.Context;

import java.util.Map;

/**
 * Async face of a synchronous connector: runs it on the calling thread and hands its Result, or its
 * failure as a DataAdapterException with the same code and HTTP status, to the context's handler.
 */
public class WrapperAsyncConnector implements AsyncConnector {

    private final Connector connector;

    public WrapperAsyncConnector(Connector connector) {
        this.connector = connector;
    }

    @Override
    public void setServiceDelegate(ServiceDelegate serviceDelegate) {
        connector.setCallingProcessor(serviceDelegate);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void executeAsync(ServiceMetadata serviceMetadata, DataControllerRequest request,
            DataControllerResponse response, Context context, Map<String, Object> configMap) {
        AsyncHandler<Result> handler = (AsyncHandler<Result>) context.get("handler");
        Result result;
        try {
            result = connector.execute(serviceMetadata.getService(), request, response);
        } catch (MBaaSException e) {
            handler.onError(new DataAdapterException(e.getErrorCode(), e.getMessage(), e.getHttpStatusCode(), e), context);
            return;
        } catch (ConnectorException e) {
            handler.onError(new DataAdapterException(e.getErrorCode(), e.getMessage(), e.getHttpStatusCode(), e), context);
            return;
        } catch (ConnectorInitializationException e) {
            handler.onError(new DataAdapterException(e.getErrorCode(), e.getMessage(), -1, e), context);
            return;
        }
        // Outside the try, so a failure inside the handler is not reported to it a second time.
        handler.onSuccess(result, context);
    }
}
