/*
 * Makes sure each Java service result carries opstatus and httpStatusCode, adding each as int 0
 * only when absent, so values the service set itself are kept. It overrides the inherited
 * status-pattern check without calling it, so no pattern is applied.
 */
package com.solvavo.middleware.connectors.io;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Service;

public class JavaOutputHandler extends BaseOutputHandler {

	public JavaOutputHandler() {
	}

	@Override
	public void processOutput(Service serviceObj, DataControllerRequest dcRequest, DataControllerResponse dcResponse,
							  Result serviceResult) throws ConnectorException {
		if(serviceResult.getParamByName("opstatus") == null){
			serviceResult.addParam(new Param("opstatus", "0", "int"));
		}

		if(serviceResult.getParamByName("httpStatusCode") == null){
			serviceResult.addParam(new Param("httpStatusCode", "0", "int"));
		}
	}

}
