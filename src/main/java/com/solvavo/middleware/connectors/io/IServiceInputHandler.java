/*
 * Sets the contract for turning an incoming request into what a connector sends. It covers the
 * input map of parameters, a message string built with that map, and the headers. Implementations
 * get EncodeUtils.encode as their default encoder.
 */
package com.solvavo.middleware.connectors.io;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.utilities.EncodeUtils;

import java.util.Map;
import java.util.function.Function;

public interface IServiceInputHandler {

	public String getMessage(DataControllerRequest dcRequest, Map<String, Object> inputMap, Map extConfigMap, Service serviceObj) throws ConnectorException;

	public Map<String, String> getHeaders(DataControllerRequest dcRequest, Map extConfigMap, Service serviceObj) throws ConnectorException;

	public Map<String, Object> getInputMap(DataControllerRequest dcRequest, Map extConfigMap, Service serviceObj, String endPointUrl) throws ConnectorException;

	/**
	 * A default method, so a handler can override it to swap the encoding.
	 */
	default Function<String, String> getEncodeFunction() {
		return EncodeUtils::encode;
	}
}
