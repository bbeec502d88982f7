package com.solvavo.middleware.api;

import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.MiddlewareException;

import java.io.InputStream;
import java.util.function.Function;

import org.apache.http.entity.BufferedHttpEntity;

/**
 * An invocation of an integration operation from custom code, built by
 * {@link ServiceRequestBuilder}.
 */
public interface ServiceRequest {

	/**
	 * @return the JSON the operation responds with
	 */
	String invokeServiceAndGetJson() throws MiddlewareException;

	/**
	 * @return the Result of the operation's service
	 */
	Result invokeServiceAndGetResult() throws MiddlewareException;

	/**
	 * @return the backend's answer of a response pass-through operation
	 */
	BufferedHttpEntity invokePassThroughServiceAndGetEntity() throws MiddlewareException;

	/**
	 * @return the backend's answer of a response pass-through operation, read by the given parser
	 */
	<R> R invokePassThroughServiceAndGetEntity(Function<InputStream, R> typeParser) throws MiddlewareException;
}
