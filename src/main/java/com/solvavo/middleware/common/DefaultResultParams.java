package com.solvavo.middleware.common;

/**
 * Defines Common Enum Representation of Fabric Response Meta data available to
 * java services to relay messages/properties.
 * 
 *
 */
public enum DefaultResultParams {

	/**
	 * Fabric Response Meta data: httpStatusCode available from datasource
	 * Response.
	 */
	 httpStatusCode(),
	 
    /**
     * Fabric Response Meta data: cache id.
     */
     cacheid(),


	/**
	 * Fabric Response Meta data: Request(s) execution status(Success/Failure)
	 * <br> (Not available in passthrough mode)
	 */
	 opstatus()
}
