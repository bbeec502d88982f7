/*
 * Async callback for one operation strategy call. It passes success to the strategy and routes any
 * failure to the parent request's handler. It reads the servlet request, the servlet response, the
 * parent context, the strategy and the input row from Context under fixed keys, so whoever starts
 * the call must store them under those keys. The parent handler is read from the parent context
 * under "handler".
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.appservices.servlet.AppServicesAsyncHandler;
import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.controller.AppServicesAsyncHandlerChain;
import com.solvavo.middleware.controller.AsyncHandler;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.exceptions.MiddlewareException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class OperationStrategyAsyncHandler implements AsyncHandler, AppServicesAsyncHandlerChain {

	private static final Logger LOGGER = Logger.getLogger(OperationStrategyAsyncHandler.class);

	OperationStrategyAsyncHandler() {

	}

	@Override
	public void onSuccess(DataControllerRequest request, DataControllerResponse response, Context context) {
		HttpServletRequest httpServletRequest = (HttpServletRequest) context.get("httpServletRequest");
		HttpServletResponse httpServletResponse = (HttpServletResponse) context.get("httpServletResponse");
		Context parentContext = (Context) context.get("parentContext");
		try {
			// The strategy and the input row come from this callback's own context, while
			// processResponse gets the parent context.
			AbstractOperationStrategy strategy = (AbstractOperationStrategy) context.get("abstractOperationStrategy");
			Row inputRow = (Row) context.get("inputRow");
			strategy.processResponse(inputRow, parentContext, httpServletResponse, httpServletRequest, request,
					response);
		} catch (Exception e) {
			LOGGER.error("Exception occurred while processing the request ", e);
			// An exception thrown by processResponse is not passed on to the caller of onSuccess.
			// It is reported to the parent handler, together with the parent context.
			getParentHandler(parentContext).onError(httpServletRequest, httpServletResponse, e, parentContext);
		}
	}

	@Override
	public void onError(DataControllerRequest request, DataControllerResponse response, MiddlewareException exception,
			Context context) {
		Context parentContext = (Context) context.get("parentContext");

		HttpServletRequest httpServletRequest = (HttpServletRequest) context.get("httpServletRequest");
		HttpServletResponse httpServletResponse = (HttpServletResponse) context.get("httpServletResponse");
		getParentHandler(parentContext).onError(httpServletRequest, httpServletResponse, exception, parentContext);
	}

	@Override
	public AppServicesAsyncHandler<?> getParentHandler(Context context) {
		// This is always called with the parent context, so that context has to hold an
		// AppServicesAsyncHandler under "handler".
		return (AppServicesAsyncHandler<?>) context.get("handler");
	}

}
