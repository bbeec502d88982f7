/*
 * Accepts any response by doing nothing in processOutput: the result stays as the service produced
 * it and no exception is thrown.
 */
package com.solvavo.middleware.connectors.io;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Service;

public class MWPassThroughOutputHandler extends ServiceOutputHandler {

	@Override
	public void processOutput(Service serviceObj, DataControllerRequest dcRequest, DataControllerResponse dcResponse,
							  Result serviceResult) throws ConnectorException {
	}

}
