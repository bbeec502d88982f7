package com.solvavo.middleware.common;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;

/**
 * Interface to invoke any java service. It exposes one method which helps
 * middleware to invoke the appropriate user defined method.
 * 
 */
public interface JavaService2 {

	/**
	 * 
	 * @param methodID
	 *            - user defined method id.
	 * @param inputArray
	 *            - array of input parameters. In case, user defined method does
	 *            not accept parameters then this parameter is null.
	 * @param dcRequest
	 *            - instance of DataControllerRequest Interface. Has all
	 *            relevant details from request.
	 * @param dcResponse
	 *            - Instance of DataControllerResponse Interface which holds the
	 *            response values.
	 * @return result - the appropriate result. The return type of this method
	 *         should be only : Result / JSONObject / Document or NULL.
	 * @throws Exception
	 */
	public Object invoke(String methodID, Object[] inputArray, DataControllerRequest dcRequest,
			DataControllerResponse dcResponse) throws Exception;
}
