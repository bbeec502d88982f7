package com.solvavo.middleware.connectors.json;

import com.solvavo.middleware.connectors.io.BaseOutputHandler;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.convertions.JSONToResult;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Service;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Output handler of the JSON backends: after the status check of BaseOutputHandler, the JSON
 * object of the body goes into the Result through JSONToResult. opstatus and errmsg the body does
 * not carry come from the request attributes the data provider set (opstatus 0 when absent), and
 * httpStatusCode from the backend's status.
 */
public class JSONOutputHandler extends BaseOutputHandler {

	private static final Logger LOGGER = Logger.getLogger(JSONOutputHandler.class);

	@Override
	public void processOutput(Service serviceObj, DataControllerRequest dcRequest, DataControllerResponse dcResponse,
							  Result serviceResult) throws ConnectorException {
		super.processOutput(serviceObj, dcRequest, dcResponse, serviceResult);
		String body = dcResponse.getResponse();
		try {
			JSONObject json = StringUtils.isBlank(body) ? new JSONObject() : new JSONObject(body);
			if (!json.has("opstatus")) {
				Object opstatus = dcRequest.getAttribute("opstatus");
				json.put("opstatus", opstatus != null ? Integer.parseInt(opstatus.toString()) : 0);
			}
			if (!json.has("errmsg")) {
				Object errmsg = dcRequest.getAttribute("errmsg");
				json.put("errmsg", errmsg != null ? errmsg.toString() : "");
			}
			if (!json.has("httpStatusCode")) {
				json.put("httpStatusCode", dcResponse.getStatusCode());
			}
			JSONToResult.getResult(serviceResult, serviceObj, json.toString());
		} catch (JSONException e) {
			LOGGER.error("Response of service " + serviceObj.getId() + " is not a JSON object", e);
			throw new ConnectorException(serviceObj.getServiceType(), "9001", dcResponse.getStatusCode(),
					"Response of service " + serviceObj.getId() + " is not a JSON object", e);
		}
	}
}
