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
	 * @return the {@link Result} of the operation
	 */
	Result invokeServiceAndGetResult() throws MiddlewareException;

	/**
	 * @return the backend response of a pass-through operation
	 */
	BufferedHttpEntity invokePassThroughServiceAndGetEntity() throws MiddlewareException;

	/**
	 * @return the backend response of a pass-through operation, read as a stream and converted by
	 *         the given parser
	 */
	<R> R invokePassThroughServiceAndGetEntity(Function<InputStream, R> typeParser) throws MiddlewareException;
}
