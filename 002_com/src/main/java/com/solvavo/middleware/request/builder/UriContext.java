package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.api.processor.impl.ProcessorInfo;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.cache.CacheUtils;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.request.validator.RequestValidator;
import com.solvavo.middleware.tenant.TenantBean;
import com.solvavo.middleware.utilities.MiddlewareUtils;
import com.solvavo.middleware.utilities.RequestUtils;
import com.solvavo.middleware.utilities.TenantUtilities;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The kind of a request, told by its url, with the path segments after the servlet's prefix (the
 * first names the app). A subclass per kind prepares, validates and builds the request.
 */
public abstract class UriContext {

    private static final Logger LOGGER = Logger.getLogger(UriContext.class);

    private final String[] uriParams;

    public UriContext(String[] uriParams) {
        this.uriParams = uriParams != null ? uriParams : new String[0];
    }

    public String[] getUriParams() {
        return uriParams;
    }

    public abstract RequestBuilder getBuilder();

    public abstract RequestValidator getRequestValidator(RequestContext requestContext);

    /**
     * Fills what every kind of request has; the version is header X-Kony-API-Version, else the
     * app's runtime version.
     */
    public void prepareRequestContext(HttpServletRequest httpServletRequest, RequestContext requestContext) {
        LOGGER.debug("Inside prepareRequestContext method of UriContext class");
        requestContext.setRequestedMethod(httpServletRequest.getMethod());
        requestContext.setAuthHeader(httpServletRequest.getHeader("X-Kony-Authorization"));
        requestContext.setRequestId(RequestUtils.getRequestId(httpServletRequest));
        TenantBean<AppCache> tenantBean = TenantUtilities.getTenantBeanFromRequest(httpServletRequest);
        requestContext.setTenantBean(tenantBean);
        requestContext.setCacheDirector(CacheUtils.getCacheDirector(httpServletRequest));
        if (tenantBean != null) {
            requestContext.setAppCache(tenantBean.getAppCache());
        }
        String appId = uriParams.length > 0 ? uriParams[0] : null;
        requestContext.setAppId(appId);
        String apiVersion = httpServletRequest.getHeader("X-Kony-API-Version");
        if (StringUtils.isBlank(apiVersion) && StringUtils.isNotBlank(appId) && requestContext.getAppCache() != null) {
            apiVersion = MiddlewareUtils.getRuntimeVersion(requestContext.getAppCache(), appId);
        }
        requestContext.setApiVersion(apiVersion);
        requestContext.setResourceUrl(isMetadata() ? getLogicalResourceUrl() : httpServletRequest.getRequestURI());
        requestContext.setResourceName(appId);
    }

    /**
     * Object-service part of the preparation; nothing is read from the request yet.
     */
    public void prepareRequestContextForObjectService(HttpServletRequest httpServletRequest,
            RequestContext requestContext) {
        LOGGER.debug("Inside prepareRequestContextForObjectService method of UriContext class");
    }

    /**
     * The object the request is about (the second segment, when there is one) and its operation.
     */
    public void prepareRequestContextForObjects(RequestContext requestContext) {
        LOGGER.debug("Inside prepareRequestContextForObjects method of UriContext class");
        if (uriParams.length > 1) {
            requestContext.setObjectId(uriParams[1]);
        }
        // Without an operation of its own (OperationsUriContext sets one), the HTTP method names it.
        if (requestContext.getDefaultOperation() == null) {
            OperationEnum operation = OperationEnum.getObjectOperationByHttpmethod(requestContext.getRequestedMethod());
            requestContext.setDefaultOperation(operation != null ? operation.name() : null);
        }
    }

    /**
     * The custom processors of the request's object and verb; none by default.
     */
    public ProcessorInfo getCustomProcesorInfo(RequestContext requestContext) {
        return null;
    }

    /**
     * The kind of service the gateway sees the resource as.
     */
    public String getIdentityResourceServiceType() {
        return "Object";
    }

    /**
     * The url the gateway checks instead of the request url; only metadata requests have one.
     */
    public String getLogicalResourceUrl() {
        return null;
    }

    public boolean isMetadata() {
        return false;
    }
}
