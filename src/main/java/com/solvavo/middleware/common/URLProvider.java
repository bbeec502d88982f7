package com.solvavo.middleware.common;

import com.solvavo.middleware.controller.DataControllerRequest;

/**
 * Interface to change Operation/Endpoint URL at runtime. It exposes one method
 * which helps middleware to invoke the appropriate class and change URL.
 * 
 */
public interface URLProvider {
	/**
	 * 
	 * @param serviceID
	 *            - user defined service id.
	 * @param dcRequest
	 *            - instance of DataControllerRequest Interface. Has all
	 *            relevant details from request.
	 * @return URL - calculated URL.
	 */
	public String execute(String serviceID, DataControllerRequest dcRequest);
}
