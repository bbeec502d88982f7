package com.solvavo.middleware.request.builder;

import com.wellato.mobilefabric.cache.director.CacheDirector;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.mbaas.MBAASGateWayWrapper;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.registry.vo.ConfigParam;
import com.solvavo.middleware.tenant.TenantBean;

/**
 * What is known of a request before its payload is read; filled by UriContext.prepareRequestContext
 * and kept on the request as attribute "requestcontext".
 */
public class RequestContext {

    /** App config param holding the app's security level. */
    private static final String SECURITY_LEVEL_PARAM = "securityLevel";

    private String appId;

    private String serviceId;

    private String apiVersion;

    private String objectId;

    private String defaultOperation;

    private AppCache appCache;

    private TenantBean<AppCache> tenantBean;

    private CacheDirector cacheDirector;

    private String requestId;

    private String authHeader;

    private String requestedMethod;

    private String resourceUrl;

    private String resourceName;

    private MBAASGateWayWrapper gateWayWrapper;

    private boolean requestPassThrough;

    private String requestOverrideMethod;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public AppVersion getAppVersion() {
        return new AppVersion(appId, apiVersion);
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getDefaultOperation() {
        return defaultOperation;
    }

    public void setDefaultOperation(String defaultOperation) {
        this.defaultOperation = defaultOperation;
    }

    public AppCache getAppCache() {
        return appCache;
    }

    public void setAppCache(AppCache appCache) {
        this.appCache = appCache;
    }

    /**
     * The metadata of the app and version the context names, looked up in the app cache; null
     * without an app cache.
     */
    public ApplicationMetadata getAppMetadata() {
        return appCache != null ? (ApplicationMetadata) appCache.getAppMetadata(getAppVersion()) : null;
    }

    public TenantBean<AppCache> getTenantBean() {
        return tenantBean;
    }

    public void setTenantBean(TenantBean<AppCache> tenantBean) {
        this.tenantBean = tenantBean;
    }

    public CacheDirector getCacheDirector() {
        return cacheDirector;
    }

    public void setCacheDirector(CacheDirector cacheDirector) {
        this.cacheDirector = cacheDirector;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * The gateway is configured per tenant; a context built in code (no tenant) is not authorized.
     */
    public boolean isGatewayEnabled() {
        return tenantBean != null;
    }

    /**
     * The security level of the app (config param "securityLevel"), or null when the app is not
     * known or does not set one.
     */
    public String getSecurityLevel() {
        ApplicationMetadata appMetadata = getAppMetadata();
        ConfigParam securityLevel = appMetadata != null ? appMetadata.getConfigParamByParamName(SECURITY_LEVEL_PARAM)
                : null;
        return securityLevel != null ? securityLevel.getValue() : null;
    }

    /**
     * The claims token the request carries (header X-Kony-Authorization).
     */
    public String getAuthHeader() {
        return authHeader;
    }

    public void setAuthHeader(String authHeader) {
        this.authHeader = authHeader;
    }

    public String getRequestedMethod() {
        return requestedMethod;
    }

    public void setRequestedMethod(String requestedMethod) {
        this.requestedMethod = requestedMethod;
    }

    /**
     * The url the gateway authorizes the request for.
     */
    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    /**
     * The name of the resource (the app) the gateway authorizes the request for.
     */
    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public MBAASGateWayWrapper getGateWayWrapper() {
        return gateWayWrapper;
    }

    public void setGateWayWrapper(MBAASGateWayWrapper gateWayWrapper) {
        this.gateWayWrapper = gateWayWrapper;
    }

    public boolean isRequestpassthrough() {
        return requestPassThrough;
    }

    public void setRequestPassThrough(boolean requestPassThrough) {
        this.requestPassThrough = requestPassThrough;
    }

    /**
     * The method the client asked for in the header X-HTTP-Method-Override, e.g. "upload".
     */
    public String getRequestOverrideMethod() {
        return requestOverrideMethod;
    }

    public void setRequestOverrideMethod(String requestOverrideMethod) {
        this.requestOverrideMethod = requestOverrideMethod;
    }

    /**
     * A bulk upload: the override method "upload".
     */
    public boolean isBulkRequest() {
        return "upload".equalsIgnoreCase(requestOverrideMethod);
    }

    /**
     * Only bulk uploads may be answered from the upload cache.
     */
    public boolean isRequestCacheSupported() {
        return isBulkRequest();
    }

    public String getRequestType() {
        return null;
    }

    public String getRawJson() {
        return null;
    }
}
