/*
 * An objects URI context whose default operation is the binary operation that matches the
 * request's HTTP method.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.appservices.common.constants.OperationEnum;

import org.apache.log4j.Logger;

public class BinaryUriContext extends ObjectsUriContext{
	private static final Logger LOGGER = Logger.getLogger(BinaryUriContext.class);

	public BinaryUriContext(String[] uriParams) {
		super(uriParams);
	}

	@Override
	public void setDefaultOperation(RequestContext requestContext) {
		LOGGER.debug("Inside setDefaultOperation()");
		// The requested method must already be set on the context, because the mapped operation is
		// dereferenced directly.
		requestContext.setDefaultOperation(OperationEnum.getBinaryOperationByHttpmethod(requestContext.getRequestedMethod()).getOperationName());
	}
}
