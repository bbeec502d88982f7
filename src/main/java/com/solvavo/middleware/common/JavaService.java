package com.solvavo.middleware.common;

/**
 * Interface to invoke any java service. It exposes one method which helps
 * middleware to invoke the appropriate user defined method.
 * 
 */
public interface JavaService {

	/**
	 * 
	 * @param methodID
	 *            - user defined method id.
	 * @param inputArray
	 *            - array of input parameters. In case, user defined method does
	 *            not accept parameters then this parameter is null.
	 * @return result - the appropriate result. The return type of this method
	 *         should be only : Result / JSONObject / Document or NULL.
	 * @throws Exception
	 */
	public Object invoke(String methodID, Object[] inputArray) throws Exception;
}
