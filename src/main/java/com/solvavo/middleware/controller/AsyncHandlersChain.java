package com.solvavo.middleware.controller;

import com.solvavo.middleware.config.Context;

/**
 * The Async Handlerchain, which specifies, the parent handler, to
 * execute so it further traverse to other downstream handlers
 *
 */
public interface AsyncHandlersChain {
	
	/**
	 * Instance of {@link AsyncHandler} to further process the request 
	 * after applying current flow its business logic
	 * 
	 * @param context
	 * @return
	 */
	AsyncHandler getParentHandler(Context context); 

}
