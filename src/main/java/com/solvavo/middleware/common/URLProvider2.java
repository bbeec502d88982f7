package com.solvavo.middleware.common;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.registry.vo.Service;

import java.util.Map;

/**
 * Interface to change Operation/Endpoint URL at runtime. It exposes one method
 * which helps middleware to invoke the appropriate class and change URL. This can be used to over-write gateway_mws_server property to calculate URL .
 * 
 */
public interface URLProvider2 {
	/**
	 * 
	 * @param integrationID
	 *            - user defined integration service id.
	 * @param service
	 *            - the operation's service definition.
	 * @param inputParams
	 *            - incoming request data.
	 * @param dcRequest
	 *            - instance of DataControllerRequest Interface. Has all
	 *            relevant details from request.
	 * @param headers
	 *            - headers to be send from MW
	 * @return URL - calculated URL.
	 */
	public String execute(String integrationID, Service service, Map inputParams, DataControllerRequest dcRequest, Map headers);
}
