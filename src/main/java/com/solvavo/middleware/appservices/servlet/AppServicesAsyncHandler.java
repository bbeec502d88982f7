package com.solvavo.middleware.appservices.servlet;

import com.solvavo.middleware.config.Context;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The interface is used to register the response/error handlers for async execution of connectors.
 */
public interface AppServicesAsyncHandler<T> {
	
	/**
	 * This method will be executed after successfully completion of execute() method.
	 * @param httpServletRequest - This will refer to the instance of current request object
	 * @param httpServletResponse - This will refer to the instance of current response object
	 * @param result - This will refer to the result from the execution of connector in execute() method
	 * @param connectorExecutionContext  - This will refer to the instance of Context object.
	 */
	public void onSuccess(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, T result, Context connectorExecutionContext);
	
	/** 
	 * This method will be executed by app services if any exception occurs while invoking execute() method.
	 * @param httpServletRequest - This will refer to the instance of current request object
	 * @param httpServletResponse - This will refer to the instance of current response object
	 * @param exception - This will refer to the exception that occurred in execute() method
	 * @param connectorExecutionContext  - This will refer to the instance of Context object.
	 */
	public void onError(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Exception exception, Context connectorExecutionContext);
}
