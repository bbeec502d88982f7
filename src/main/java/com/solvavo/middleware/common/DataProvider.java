package com.solvavo.middleware.common;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.exceptions.ConnectorException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gets the backend's answer for one service call into the response: status, headers and body.
 */
public interface DataProvider {

	@SuppressWarnings("rawtypes")
	void execute(String url, DataControllerRequest request, DataControllerResponse response, String message,
			Map<String, String> headers, List<File> files, HashMap configMap) throws ConnectorException;
}
