package com.solvavo.middleware.api;

import com.solvavo.middleware.exceptions.MiddlewareException;

/**
 * An invocation of an integration operation from custom code, built by
 * {@link ServiceRequestBuilder}.
 */
public interface ServiceRequest {

	/**
	 * @return the JSON the operation responds with
	 */
	String invokeServiceAndGetJson() throws MiddlewareException;
}
