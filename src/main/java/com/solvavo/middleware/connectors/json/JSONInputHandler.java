package com.solvavo.middleware.connectors.json;

import com.solvavo.middleware.connectors.io.ServiceInputHandler;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.util.Map;
import java.util.function.Function;

import org.json.JSONObject;

/**
 * Handler for the JSON services: the template values are escaped as JSON string content, and the
 * body is sent as application/json.
 */
public class JSONInputHandler extends ServiceInputHandler {

	private static final String JSON_CONTENT_TYPE = "application/json";

	@SuppressWarnings("rawtypes")
	@Override
	public Map<String, String> getHeaders(DataControllerRequest request, Map configMap, Service service) throws ConnectorException {
		Map<String, String> headers = super.getHeaders(request, configMap, service);
		if (!MiddlewareUtils.isHeadersPassThrough(service)) {
			headers.putIfAbsent("Accept", JSON_CONTENT_TYPE);
			headers.putIfAbsent("Content-Type", JSON_CONTENT_TYPE);
		}
		return headers;
	}

	/**
	 * JSONObject.quote without the surrounding quotes, e.g. a"b becomes a\"b.
	 */
	@Override
	public Function<String, String> getEncodeFunction() {
		return value -> {
			String quoted = JSONObject.quote(value);
			return quoted.substring(1, quoted.length() - 1);
		};
	}
}
