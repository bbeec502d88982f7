package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.api.processor.impl.ProcessorInfo;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.cache.CacheUtils;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.registry.impl.ServiceMetadata;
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
     * Fills what every kind of request has; the method is header X-HTTP-Method-Override, else the
     * HTTP method; the version is header X-Kony-API-Version, else the app's runtime version.
     */
    public void prepareRequestContext(HttpServletRequest httpServletRequest, RequestContext requestContext) {
        LOGGER.debug("Inside prepareRequestContext method of UriContext class");
        String overrideMethod = httpServletRequest.getHeader("X-HTTP-Method-Override");
        requestContext.setRequestOverrideMethod(overrideMethod);
        requestContext.setRequestedMethod(StringUtils.isNotBlank(overrideMethod) ? overrideMethod : httpServletRequest.getMethod());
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
     * The object the request is about (the second segment, when there is one), its operation and
     * whether the request passes through.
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
        // A request on an operation whose service passes the request through is passed through
        // as a whole; an unmapped operation is left to the validator.
        ServiceMetadata serviceMetadata = getOperationService(requestContext);
        requestContext.setRequestPassThrough(serviceMetadata != null
                && MiddlewareUtils.isRequestPassThrough(serviceMetadata.getService()));
    }

    /**
     * The service the app maps to the request's object and operation; null when there is none.
     */
    static ServiceMetadata getOperationService(RequestContext requestContext) {
        ApplicationMetadata appMetadata = requestContext.getAppMetadata();
        if (appMetadata == null || requestContext.getObjectId() == null || requestContext.getDefaultOperation() == null) {
            return null;
        }
        try {
            return appMetadata.getServiceMetadata(ObjectServiceUtil.getServiceId(appMetadata,
                    requestContext.getObjectId(), requestContext.getDefaultOperation()));
        } catch (AppRegistryException e) {
            return null;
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
