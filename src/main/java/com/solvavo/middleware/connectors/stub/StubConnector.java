/*
 * Connects the BaseConnector flow to a stub data source: requests and responses go through the
 * JSON input and output handlers, and data comes from a StubDataProvider.
 */
package com.solvavo.middleware.connectors.stub;

import com.solvavo.middleware.common.DataProvider;
import com.solvavo.middleware.connectors.BaseConnector;
import com.solvavo.middleware.connectors.io.IServiceInputHandler;
import com.solvavo.middleware.connectors.io.IServiceOutputHandler;
import com.solvavo.middleware.connectors.json.JSONInputHandler;
import com.solvavo.middleware.connectors.json.JSONOutputHandler;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.dataprovider.stub.StubDataProvider;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Service;

import java.util.Map;

/**
 * Stub connector implementation.
 *
 */
public class StubConnector extends BaseConnector {

	@Override
	protected DataProvider getDataProvider(Service service, Map<String, Object> configMap, DataControllerRequest request, Map<String, Object> inputMap) throws ConnectorException {
		// Only this connector, inputMap and service reach the provider, while configMap and
		// request are ignored; each of the three methods returns a new object on every call.
		return new StubDataProvider(this, inputMap, service);
	}

	@Override
	protected IServiceInputHandler getInputHandler() {
		return new JSONInputHandler();
	}

	@Override
	protected IServiceOutputHandler getOutputHandler() {
		return new JSONOutputHandler();
	}
}
