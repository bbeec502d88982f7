package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.request.validator.IntegrationRequestValidator;
import com.solvavo.middleware.request.validator.RequestValidator;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class IntegrationServiceUriContext extends UriContext {

    private static final Logger LOGGER = Logger.getLogger(IntegrationServiceUriContext.class);

    public IntegrationServiceUriContext(String[] uriParams) {
        super(uriParams);
    }

    @Override
    public RequestBuilder getBuilder() {
        return new IntegrationServiceRequestBuilder();
    }

    @Override
    public RequestValidator getRequestValidator(RequestContext context) {
        return new IntegrationRequestValidator();
    }

    @Override
    public String getIdentityResourceServiceType() {
         return "Integration";
    }

    @Override
    public void prepareRequestContext(HttpServletRequest httpServletRequest, RequestContext requestContext) {

       LOGGER.debug("Inside prepareRequestContext method of IntegrationServiceUriContext class");
       super.prepareRequestContext(httpServletRequest, requestContext);
       // The second URI segment is the service id. With one segment it is null, and the payload
       // parser then takes appID and serviceID from the request parameters.
       requestContext.setServiceId(getUriParams().length > 1 ? getUriParams()[1] : null);
    }
}
