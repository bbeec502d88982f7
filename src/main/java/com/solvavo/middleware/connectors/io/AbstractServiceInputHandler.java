package com.solvavo.middleware.connectors.io;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of the input handlers: builds the headers of the outbound request.
 */
public abstract class AbstractServiceInputHandler implements IServiceInputHandler {

	/**
	 * Headers that describe the client's own connection and body; the HTTP client sets its own.
	 */
	private static final Set<String> NOT_PASSED_THROUGH = new HashSet<String>(
			Arrays.asList("host", "content-length", "transfer-encoding", "connection"));

	/**
	 * A new, mutable map on every call. With headers pass-through on the service, it holds the
	 * client's request headers (except Host, Content-Length, Transfer-Encoding and Connection);
	 * otherwise it starts empty for the subclasses to fill.
	 */
	@Override
	public Map<String, String> getHeaders(DataControllerRequest dcRequest, Map extConfigMap, Service serviceObj) throws ConnectorException {
		Map<String, String> headers = new HashMap<String, String>();
		if (MiddlewareUtils.isHeadersPassThrough(serviceObj) && dcRequest.getHeaderMap() != null) {
			for (Map.Entry<String, Object> header : dcRequest.getHeaderMap().entrySet()) {
				if (header.getValue() != null && !NOT_PASSED_THROUGH.contains(header.getKey().toLowerCase())) {
					headers.put(header.getKey(), String.valueOf(header.getValue()));
				}
			}
		}
		return headers;
	}
}
