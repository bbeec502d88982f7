/*
 * Plugs the JSON handlers into BaseConnector, and each call returns a new JSONInputHandler or
 * JSONOutputHandler.
 */
package com.solvavo.middleware.connectors.json;

import com.solvavo.middleware.connectors.BaseConnector;
import com.solvavo.middleware.connectors.io.IServiceInputHandler;
import com.solvavo.middleware.connectors.io.IServiceOutputHandler;

/**
 * JSON over HTTP connector.
 */
public class JSONConnector extends BaseConnector {

	@Override
	protected IServiceInputHandler getInputHandler() {
		// Template values are escaped as JSON string content, and without headers pass-through
		// Accept and Content-Type default to application/json.
		return new JSONInputHandler();
	}

	@Override
	protected IServiceOutputHandler getOutputHandler() {
		// The body must be a JSON object or blank; a missing opstatus, errmsg or httpStatusCode is
		// filled from the request attributes or the status.
		return new JSONOutputHandler();
	}
}
