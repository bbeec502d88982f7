package com.solvavo.middleware.api.processor;

/**
 * Read access to the query parameters of a Fabric request.
 */
public interface QueryParamsHandler {

	/**
	 * @return the (decoded) value of the query parameter, or null when the request has none of that name
	 */
	public String getParameter(String name);
}
