/*
 * Checks the status code of a service response against a regular expression and fails the call
 * with error code 8009 when it does not match. The pattern comes from the service config parameter
 * valid.httpcode.pattern when that is present, otherwise from defaultValidStatusCodes.
 */
package com.solvavo.middleware.connectors.io;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.ConfigParam;
import com.solvavo.middleware.registry.vo.Service;

import java.util.ArrayList;

public abstract class BaseOutputHandler implements IServiceOutputHandler {
	/**
	 * Matches any status, so a service with no pattern entry passes every response.
	 */
	protected String defaultValidStatusCodes = ".*";

	@Override
	public void processOutput(Service serviceObj, DataControllerRequest dcRequest, DataControllerResponse dcResponse,
							  Result serviceResult) throws ConnectorException {
		String validStatusCodePattern = defaultValidStatusCodes;
		ArrayList<ConfigParam> extConfigParams = serviceObj.getServiceConfig().getServiceConfig();
		for (ConfigParam configParam : extConfigParams) {
			if ("valid.httpcode.pattern".equals(configParam.getName())) {
				validStatusCodePattern = configParam.getValue();
				break;
			}
		}
		String statusCode = String.valueOf(dcResponse.getStatusCode());
		// String.matches must match the whole string: for example, 2\d\d accepts 200 and rejects
		// 404 or 2000.
		if (!statusCode.matches(validStatusCodePattern)) {
			throw new ConnectorException(serviceObj.getServiceType(), "8009", dcResponse.getStatusCode(), "Request unsuccessful for service " + serviceObj.getId());
		}
	}


}
