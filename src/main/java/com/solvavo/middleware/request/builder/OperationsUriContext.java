/*
 * Operation URIs take their default operation from the third URI parameter, before objects-level
 * preparation runs.
 */
package com.solvavo.middleware.request.builder;

import org.apache.log4j.Logger;

public class OperationsUriContext extends ObjectsUriContext {
	
	private static final Logger LOGGER = Logger.getLogger(OperationsUriContext.class);

	public OperationsUriContext(String[] uriParams) {
		super(uriParams);
	}
	
	@Override
	public void setDefaultOperation (RequestContext requestContext) {
		LOGGER.debug("Inside setDefaultOperation()");
		// Parameters {"a","b","c"} give operation "c". Fewer than three parameters give null.
		String operationId = getUriParams().length > 2 ? getUriParams()[2] : null;
		requestContext.setDefaultOperation(operationId);
	}

}
