package com.solvavo.middleware.api;

/**
 * Helper enum class for the annotation {@link KonyContext}
 * 
 *
 */
public enum ContextParams {

	/**
	 * Each constant picks one slice of the context for a KonyContext parameter. DEFAULT, the
	 * annotation's default, covers the rest.
	 */
	CONFIGMAP /* Service configuration Map details */
	, INPUT /* Service Input Parameters Map */
	, REQUEST /* Service current Request wrapped to an Abraxas Type */
	, RESPONE /*Service last Response from previous Task Invocation wrapped to an Abraxas Type */
	, RESULT /* Service Result Map latest version with all results picked from Response
					applicable to a Java Service Object */
	, DEFAULT /* Includes all of the above fields */


}
