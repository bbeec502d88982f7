/*
 * Bridges data controller callbacks back to the object-service handler. It reads the servlet
 * response, servlet request, response data and parent context from its own context, and finds the
 * handler to notify under "handler" in that parent context. A success therefore needs all four
 * keys in the context; an error needs all but the response data.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.appservices.servlet.AppServicesAsyncHandler;
import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.controller.AsyncHandler;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.utilities.ResponseUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handler of a pass-through object request: the backend's status, headers and body go to the
 * client as they are, then the parent handler is told (with no response of its own to write).
 */
class PassthroughProcessingAsyncHandler implements AsyncHandler {

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(DataControllerRequest request, DataControllerResponse response, Context context) {
		HttpServletResponse httpServletResponse = (HttpServletResponse) context.get("response");
		httpServletResponse.setStatus(response.getStatusCode());
		ResponseUtils.addResponseHeadersToServletResponse(httpServletResponse, response);
		// Status, headers and body are written before the parent handler runs, so that handler
		// sees a response already filled with the backend's output.
		ResponseUtils.copyBackendResponseToServletResponse(httpServletResponse, response);
		((AppServicesAsyncHandler<ObjectServiceResponseData>) parentHandler(context)).onSuccess(
				(HttpServletRequest) context.get("httpServletRequest"), httpServletResponse,
				(ObjectServiceResponseData) context.get("objectServiceResponseData"), (Context) context.get("parentContext"));
	}

	@Override
	public void onError(DataControllerRequest request, DataControllerResponse response, MiddlewareException exception,
			Context context) {
		// Nothing is written to the client here; the parent handler gets the exception together
		// with the parent context.
		parentHandler(context).onError((HttpServletRequest) context.get("httpServletRequest"),
				(HttpServletResponse) context.get("response"), exception, (Context) context.get("parentContext"));
	}

	private static AppServicesAsyncHandler<?> parentHandler(Context context) {
		return (AppServicesAsyncHandler<?>) ((Context) context.get("parentContext")).get("handler");
	}
}
