package com.solvavo.middleware.connectors.io;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Service;

/**
 * Contract for turning a backend response into the service's Result.
 */
public interface IServiceOutputHandler {

	/**
	 * Fills serviceResult from the response (or validates it), failing with ConnectorException.
	 */
	public void processOutput(Service serviceObj, DataControllerRequest dcRequest, DataControllerResponse dcResponse,
							  Result serviceResult) throws ConnectorException;
}
