/*
 * Holds one parsed request's state in plain fields plus three maps that exist from construction,
 * so the map getters never return null and callers fill them in place. The object id is looked up
 * in the ordinary params before the custom ones. The servlet request and response are meant to be
 * taken out once, through the getAndRemove methods, after which the object keeps neither. The app
 * cache is not stored but read through the app metadata on every call, so replacing the metadata
 * also changes it.
 */
package com.solvavo.middleware.request.parser;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.mbaas.MBAASGateWayWrapper;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.request.builder.InputPayloadMetadata;
import com.solvavo.middleware.request.builder.RequestProcessingStrategy;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A request as the payload parser prepared it: the app, version and service it calls, its
 * pass-through flags, its parameters, and the (wrapped) servlet request and response it travels
 * with. Kept on the servlet request as attribute "requestdata".
 */
public class RequestData implements IRequestData {

    /**
     * May be null; getAppCache then returns null instead of throwing.
     */
    private ApplicationMetadata appMetadata;

    private AppVersion appVersion;

    private String appId;

    private String serviceId;

    private String requestedMethod;

    private boolean requestPassThrough;

    private boolean headerPassThrough;

    private boolean responsePassThrough;

    private MBAASGateWayWrapper mbaasGateWayWrapper;

    private HttpServletRequest httpServletRequest;

    private HttpServletResponse httpServletResponse;

    private RequestProcessingStrategy requestProcessingStrategy;

    /**
     * Final and created with the object, so every caller that gets it works on the same instance
     * and its changes stay on this request.
     */
    private final InputPayloadMetadata inputPayloadMetadata = new InputPayloadMetadata();

    /**
     * A HashMap, so a later put under the same name replaces the earlier value and null values are
     * kept.
     */
    private final Map<String, Object> params = new HashMap<String, Object>();

    /**
     * Kept apart from params; getObjectId reads this map only when params holds nothing non-null
     * under "objectID".
     */
    private final Map<String, Object> customParams = new HashMap<String, Object>();

    /**
     * A LinkedHashMap keeps the query parameters in the order the parsers added them, so anything
     * iterating the returned map sees that order.
     */
    private final Map<String, String> queryParamMap = new LinkedHashMap<String, String>();

    public RequestData(ApplicationMetadata appMetadata) {
        this.appMetadata = appMetadata;
    }

    public ApplicationMetadata getAppMetadata() {
        return appMetadata;
    }

    public void setAppMetadata(ApplicationMetadata appMetadata) {
        this.appMetadata = appMetadata;
    }

    /**
     * The app cache the app metadata came from; null without app metadata.
     */
    @Override
    public AppCache getAppCache() {
        return appMetadata != null ? appMetadata.getAppCache() : null;
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * The object the request names: param "objectID", else custom param "objectID".
     */
    public String getObjectId() {
        Object objectId = params.get("objectID");
        // A key present with a null value counts as absent here: with params {"objectID": null}
        // and custom params {"objectID": "Orders"}, the result is "Orders".
        if (objectId == null) {
            objectId = customParams.get("objectID");
        }
        // The cast needs any stored "objectID" to be a String; a value of another type makes this
        // throw ClassCastException, and no value in either map gives null.
        return (String) objectId;
    }

    public String getRequestedMethod() {
        return requestedMethod;
    }

    public void setRequestedMethod(String requestedMethod) {
        this.requestedMethod = requestedMethod;
    }

    @Override
    public boolean getRequestPassThrough() {
        return requestPassThrough;
    }

    public void setRequestPassThrough(boolean requestPassThrough) {
        this.requestPassThrough = requestPassThrough;
    }

    public void setHeaderPassThrough(boolean headerPassThrough) {
        this.headerPassThrough = headerPassThrough;
    }

    @Override
    public boolean getResponsePassThrough() {
        return responsePassThrough;
    }

    public void setResponsePassThrough(boolean responsePassThrough) {
        this.responsePassThrough = responsePassThrough;
    }

    @Override
    public MBAASGateWayWrapper getMbaasGateWayWrapper() {
        return mbaasGateWayWrapper;
    }

    public void setMbaasGateWayWrapper(MBAASGateWayWrapper mbaasGateWayWrapper) {
        this.mbaasGateWayWrapper = mbaasGateWayWrapper;
    }

    public void setHttpServletRequest(HttpServletRequest httpServletRequest) {
        this.httpServletRequest = httpServletRequest;
    }

    /**
     * Hands the request over and forgets it, so the data kept on the request does not hold the
     * request itself.
     */
    public HttpServletRequest getAndRemoveHttpServletRequest() {
        HttpServletRequest request = this.httpServletRequest;
        // Clearing the field makes the hand-over one-time: the first call returns the request, and
        // a second returns null until setHttpServletRequest is called again.
        this.httpServletRequest = null;
        return request;
    }

    public void setHttpServletResponse(HttpServletResponse httpServletResponse) {
        this.httpServletResponse = httpServletResponse;
    }

    /**
     * Hands the (wrapped) response over and forgets it, like getAndRemoveHttpServletRequest.
     */
    public HttpServletResponse getAndRemoveHttpServletResponse() {
        HttpServletResponse response = this.httpServletResponse;
        // As with the request, a second call returns null unless setHttpServletResponse is called
        // in between.
        this.httpServletResponse = null;
        return response;
    }

    public Object getParam(String name) {
        return params.get(name);
    }

    public void putParam(String name, Object value) {
        params.put(name, value);
    }

    public Object getCustomParam(String name) {
        return customParams.get(name);
    }

    public void putCustomParam(String name, Object value) {
        customParams.put(name, value);
    }

    /**
     * The query parameters of the request, filled in place by the parsers.
     */
    public Map<String, String> getQueryParamMap() {
        // The map itself is returned, not a copy, which is how the parsers can fill it in place.
        return queryParamMap;
    }

    public InputPayloadMetadata getInputPayloadMetadata() {
        return inputPayloadMetadata;
    }

    public RequestProcessingStrategy getRequestProcessingStrategy() {
        return requestProcessingStrategy;
    }

    public void setRequestProcessingStrategy(RequestProcessingStrategy requestProcessingStrategy) {
        this.requestProcessingStrategy = requestProcessingStrategy;
    }
}
