/*
 * Links an object service URI to the object service request builder and validator. It also extends
 * the base request context setup with object-service-specific preparation.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.request.validator.ObjectServiceRequestValidator;
import com.solvavo.middleware.request.validator.RequestValidator;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ObjectServiceUriContext extends UriContext {
	
	private static final Logger LOGGER = Logger.getLogger(ObjectServiceUriContext.class);

    public ObjectServiceUriContext(String uriParams[]) {
        super(uriParams);
    }

    @Override
    public RequestBuilder getBuilder() {
        return new ObjectServiceRequestBuilder();
    }

    @Override
    public RequestValidator getRequestValidator(RequestContext requestContext) {
        return new ObjectServiceRequestValidator();
    }

    @Override
    public void prepareRequestContext(HttpServletRequest httpServletRequest, RequestContext requestContext) {
    	LOGGER.debug("Inside prepareRequestContext method of ObjectServiceUriContext class");
        // The base UriContext preparation runs first, then the object service step, so the second
        // step can rely on what the base step filled in.
        super.prepareRequestContext(httpServletRequest, requestContext);
        prepareRequestContextForObjectService(httpServletRequest, requestContext);
    }

}
