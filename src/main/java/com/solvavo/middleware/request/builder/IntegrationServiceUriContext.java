/*
 * Supplies the builder, the validator and the identity type "Integration" for integration-service
 * URIs, and fills the request context with the service id and API version. prepareRequestContext
 * first lets the superclass set up the context. It then tries to match the path after the first
 * segment as a configured front-end URL for the app and HTTP method. On a match, the operation,
 * version and path parameters come from the app cache; otherwise the second URI segment becomes
 * the service id.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.frontendurls.FrontendResourceIdentifier;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.request.validator.IntegrationRequestValidator;
import com.solvavo.middleware.request.validator.RequestValidator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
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
       String[] uriParams = getUriParams();
       AppCache appCache = requestContext.getAppCache();
       String method = httpServletRequest.getMethod();
       // A front-end url of the app (the segments after the first) names the operation of the
       // version asked for, else of the highest version it is mapped in; its {name} segments
       // become request params.
       String frontendUrl = uriParams.length > 1 ? "/" + StringUtils.join(uriParams, '/', 1, uriParams.length) : null;
       // Lookup is skipped when the front-end URL is null or there is no app cache, leaving
       // configuredUrl null and taking the fallback path.
       String configuredUrl = frontendUrl != null && appCache != null
               ? appCache.getResourceTracer().getConfiguredUrl(requestContext.getAppId(), frontendUrl, method) : null;
       if (configuredUrl != null) {
           FrontendResourceIdentifier identifier = appCache.getFrontendResourceIdentifier();
           String version = httpServletRequest.getHeader("X-Kony-API-Version");
           requestContext.setServiceId(identifier.getOperation(requestContext.getAppId(), configuredUrl, method, version));
           requestContext.setApiVersion(StringUtils.isNotBlank(version) ? version
                   : identifier.getHighestAvailableVersion(requestContext.getAppId(), configuredUrl, method));
           // Path parameters are stored as a request attribute rather than in the context, so
           // later stages read them from the servlet request.
           httpServletRequest.setAttribute("frontend_path_params",
                   appCache.getResourceTracer().getPathParams(configuredUrl, frontendUrl));
           // Returning here keeps the fallback below from overwriting the operation already found.
           return;
       }
       // Example: ["app","getOrders"] with no configured match sets service id "getOrders", and a
       // single segment sets null.
       requestContext.setServiceId(getUriParams().length > 1 ? getUriParams()[1] : null);
    }
}
