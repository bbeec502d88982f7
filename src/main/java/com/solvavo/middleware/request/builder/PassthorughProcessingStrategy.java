/*
 * Passes a request directly to the DataController. It builds a fresh Context that holds the
 * servlet request and response, the parent context, a new ObjectServiceResponseData and the shared
 * passthrough handler, then hands the request and this context to the controller.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.appservices.servlet.AppServicesServlet;
import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.controller.DataController;
import com.solvavo.middleware.controller.DataControllerRequest;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class PassthorughProcessingStrategy implements RequestProcessingStrategy {

	private static final Logger LOGGER = Logger.getLogger(PassthorughProcessingStrategy.class);

	/**
	 * A single handler instance is shared by every call, so per-request data travels in the
	 * Context and not in the handler.
	 */
	private static final PassthroughProcessingAsyncHandler passthroughAsyncHandler = new PassthroughProcessingAsyncHandler();

	@Override
	public void process(InputPayloadMetadata inputPayloadMetadata, Context parentContext) {
		LOGGER.debug(" Inside process()");
		HttpServletResponse response = inputPayloadMetadata.getHttpServletResponse();
		HttpServletRequest httpServletRequest = inputPayloadMetadata.getHttpServletRequest();
		DataControllerRequest dcr = inputPayloadMetadata.getDcr();
		// A new response data holder is created for each request, so counters and failed rows
		// never carry over between requests.
		ObjectServiceResponseData objectServiceResponseData = new ObjectServiceResponseData();

		DataController dataController = AppServicesServlet.getDataController();
		Context context = new Context();
		context.put("httpServletRequest", httpServletRequest);
		context.put("response", response);
		context.put("parentContext", parentContext);
		context.put("objectServiceResponseData", objectServiceResponseData);
		// "handler" is the key that OperationStrategyAsyncHandler.getParentHandler reads, so this
		// context can act as a parent context for those callbacks.
		context.put("handler", passthroughAsyncHandler);

		dataController.processDataRequest(dcr, context);
	}
}
