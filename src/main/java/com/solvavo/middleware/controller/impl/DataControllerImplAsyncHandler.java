package com.solvavo.middleware.controller.impl;

import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.controller.AsyncHandler;
import com.solvavo.middleware.controller.AsyncHandlersChain;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.exceptions.ControllerException;
import com.solvavo.middleware.exceptions.ControllerInitializationException;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.exceptions.SequenceException;
import com.solvavo.middleware.exceptions.SequenceInitializationException;

/**
 * Handler of a sequence started by DataControllerImpl.processDataRequest(request, context): passes
 * the outcome on to the handler of the caller's context, found under "parentContext". Stateless;
 * one instance serves all requests.
 */
public class DataControllerImplAsyncHandler implements AsyncHandler, AsyncHandlersChain {

    DataControllerImplAsyncHandler() {
        // Default Implementation
    }

    /**
     * As in the synchronous path, chunkedresults_json is copied from the request to the response
     * when the response has none.
     */
    @Override
    public void onSuccess(DataControllerRequest request, DataControllerResponse response, Context context) {
        if (response.getAttribute("chunkedresults_json") == null) {
            response.setAttribute("chunkedresults_json", request.getAttribute("chunkedresults_json"));
        }
        final Context parentContext = (Context) context.get("parentContext");
        getParentHandler(parentContext).onSuccess(request, response, parentContext);
    }

    /**
     * As in the synchronous path, a SequenceException becomes a ControllerException with the same
     * code, HTTP status and message, and a SequenceInitializationException a
     * ControllerInitializationException with the same code and message; other exceptions are
     * passed on unchanged.
     */
    @Override
    public void onError(DataControllerRequest request, DataControllerResponse response,
            MiddlewareException exception, Context context) {
        MiddlewareException error = exception;
        if (exception instanceof SequenceException) {
            error = new ControllerException(exception.getErrorCode(), exception.getHttpStatusCode(),
                    exception.getMessage(), exception);
        } else if (exception instanceof SequenceInitializationException) {
            error = new ControllerInitializationException(exception.getErrorCode(), exception.getMessage());
        }
        final Context parentContext = (Context) context.get("parentContext");
        getParentHandler(parentContext).onError(request, response, error, parentContext);
    }

    @Override
    public AsyncHandler getParentHandler(Context parentContext) {
        return (AsyncHandler) parentContext.get("handler");
    }
}
