package com.solvavo.middleware.connectors.utility;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.dataobject.Result;

import java.util.Iterator;

import org.apache.log4j.Logger;

/*
 * Middleware LoopingService Handler class.
 */


/**
 * This is a Service orchestration Util class. By default this is used to
 * handle the Middleware composite/looping  service functionality
 * 
 */
public final class LoopingConnectorHandler extends OrchestrationServiceHandler {

	/**
	 * Private constructor, only static methods are used
	 */
	private LoopingConnectorHandler() {

	}
	
	/**
	 * 
	 * This method adds failed op status and error message in final result
	 * 
	 * @param finalResult
	 */
	public static void addFailedopstatusForLoopingService(Result finalResult) {
		 // Same failure opstatus as the composite service; only the message differs.
		 OrchestrationServiceHandler.addFailedopstatusForOrchestrationService(finalResult,
				"One or more of the services failed in loopingconnector service.");
	}
	/**
	 * Logs every request parameter of the given request at debug level
	 * 
	 * @param loopRequest
	 * @param iteration
	 * @param logger
	 */
	public static void logRequestParamsOfService(DataControllerRequest loopRequest, int iteration, Logger logger) {
		// A null iterator logs nothing. iteration is used only to label each line, so repeated
		// passes over one request can be told apart.
		Iterator<String> reqItr = loopRequest.getParameterNames();

		while (reqItr != null && reqItr.hasNext()) {
			/* iterating over the key value pair in the request */
			String reqKey = reqItr.next();
			String reqValue = loopRequest.getParameter(reqKey);
			logger.debug("The Request Key for iteration " + iteration + " is " + reqKey + " with value : " + reqValue);
		}

	}

}
