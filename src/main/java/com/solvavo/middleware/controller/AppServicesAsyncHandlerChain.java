package com.solvavo.middleware.controller;

import com.solvavo.middleware.appservices.servlet.AppServicesAsyncHandler;
import com.solvavo.middleware.config.Context;

/**
 * The AppservicesAsync Handlerchain, which specifies, the parent handler, to
 * execute so it further traverse to other downstream handlers
 *
 */
public interface AppServicesAsyncHandlerChain {
	
	/**
	 * Instance of {@link AppServicesAsyncHandler} to further process the request 
	 * after applying current flow its business logic
	 * 
	 * @param context
	 * @return
	 */
	AppServicesAsyncHandler<?> getParentHandler(Context context); 

}
