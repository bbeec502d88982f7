/*
 * A mutable holder that the parsers fill and the strategies read: setters store the servlet pair
 * and the request data, while getDcr builds a data controller request lazily from the stored
 * servlet request and keeps it, so later calls return that same instance unless setDcr replaces
 * it.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerRequestFactory;
import com.solvavo.middleware.request.parser.RequestData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet request and response and the request data an object request is processed with.
 */
public class InputPayloadMetadata {

    private HttpServletRequest httpServletRequest;

    private HttpServletResponse httpServletResponse;

    private RequestData requestData;

    private DataControllerRequest dcr;

    public HttpServletRequest getHttpServletRequest() {
        return httpServletRequest;
    }

    public void setHttpServletRequest(HttpServletRequest httpServletRequest) {
        this.httpServletRequest = httpServletRequest;
    }

    public HttpServletResponse getHttpServletResponse() {
        return httpServletResponse;
    }

    public void setHttpServletResponse(HttpServletResponse httpServletResponse) {
        this.httpServletResponse = httpServletResponse;
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public void setRequestData(RequestData requestData) {
        this.requestData = requestData;
    }

    /**
     * The data controller request over the servlet request, made on first use.
     */
    public void setDcr(DataControllerRequest dcr) {
        // A value set here wins over the lazy one; setting null lets the next getDcr build a fresh
        // one.
        this.dcr = dcr;
    }

    public DataControllerRequest getDcr() {
        // With no dcr set and no servlet request this returns null; the factory is called with
        // null params.
        if (dcr == null && httpServletRequest != null) {
            dcr = DataControllerRequestFactory.newInstance(httpServletRequest, null);
        }
        return dcr;
    }
}
