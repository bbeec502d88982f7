/*
 * Static helpers, extended by the composite and looping handlers, that write failure details into
 * orchestration Results. One turns a ConnectorException into an error Result; the other appends
 * opstatus 1582 and a given errmsg.
 */
package com.solvavo.middleware.connectors.utility;

import com.solvavo.middleware.common.CSRIssueLogger;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.utilities.ConfigUtility;

/**
 * Service orchestration Handler
 * 
 */
public class OrchestrationServiceHandler {

	protected OrchestrationServiceHandler() {

	}

	public static Result prepareResultOnExceptionForOrchestrationService(DataControllerRequest request,
			ConnectorException ex) {
		// A Result parked on the request under ResultOnException is reused and the attribute
		// cleared, so a later failure on the same request starts a new Result. opstatus takes the
		// exception's error code, errmsg is added only when log.description.error is true (true if
		// unset), and errid gets a new CSR ID.
		Result result = null;
		String csrID = CSRIssueLogger.generateCSRID();
		if (request.getAttribute("ResultOnException") != null) {
			result = (Result) request.getAttribute("ResultOnException");
			request.setAttribute("ResultOnException", null);
		} else {
			result = new Result();
		}
		result.addParam(new Param("opstatus", ex.getErrorCode(), "int"));
		if (ConfigUtility.getBoolean("log.description.error", true)) {
			result.addParam(new Param("errmsg", ex.getMessage(), "string"));
		}
		result.addParam(new Param("errid", csrID, "string"));

		return result;
	}
	
	/**
	 * This method adds failed op status and error message in final result
	 * 
	 * @param finalResult
	 * @param errorMessage
	 */
	protected static void addFailedopstatusForOrchestrationService(Result finalResult, String errorMessage) {
		Param failedOpstatus = new Param("opstatus", "1582", "int");
		Param failedErrmsg = new Param("errmsg", errorMessage, "string");
		finalResult.addParam(failedOpstatus);
		finalResult.addParam(failedErrmsg);
	}
}
