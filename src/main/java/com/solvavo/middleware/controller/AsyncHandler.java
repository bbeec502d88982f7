package com.solvavo.middleware.controller;

import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.exceptions.MiddlewareException;

/**
 * The Request handler interface, to define the callbacks on request traversal completion
 * or on error 
 *
 */
public interface AsyncHandler {
	
	/**
	 * Called when traversal of the request has completed.
	 */
	void onSuccess(DataControllerRequest request, DataControllerResponse response, Context context);
	
	/**
	 * Called when traversal fails, with the exception that stopped it.
	 */
	void onError(DataControllerRequest request, DataControllerResponse response, MiddlewareException exception, Context context);

}
