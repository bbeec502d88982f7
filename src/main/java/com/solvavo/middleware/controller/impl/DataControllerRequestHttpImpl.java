package com.solvavo.middleware.controller.impl;

import com.solvavo.middleware.session.Session;
import com.solvavo.middleware.session.impl.HttpSessionImpl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A request over a servlet request. Params are the servlet request's params plus the extra ones
 * given (e.g. path params of a front-end URL, which win on equal names); headers, cookies and the
 * remote address are read from the servlet request when this is created. The session is the
 * servlet request's HttpSession unless one was set.
 */
public class DataControllerRequestHttpImpl extends DataControllerRequestImpl {

    private final HttpServletRequest request;

    public DataControllerRequestHttpImpl(HttpServletRequest request, HashMap<String, String> extraParams) {
        this.request = request;
        for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        Enumeration<String> headerNames = request.getHeaderNames();
        while (headerNames != null && headerNames.hasMoreElements()) {
            String headerName = headerNames.nextElement();
            headers.put(headerName, request.getHeader(headerName));
        }
        cookies.putAll(toCookieMap(request.getCookies()));
        remoteAddr = request.getRemoteAddr();
    }

    /**
     * A session set through setSession, else the servlet request's HttpSession (created when
     * isCreate is true), looked up again on each call so an invalidated one is not returned.
     */
    @Override
    public Session getSession(boolean isCreate) {
        if (session != null) {
            return session;
        }
        HttpSession httpSession = request.getSession(isCreate);
        return httpSession == null ? null : new HttpSessionImpl(httpSession);
    }

    /**
     * The servlet request.
     */
    @Override
    @Deprecated
    public Object getOriginalRequest() {
        return request;
    }

    @Override
    public String getQueryString() {
        return request.getQueryString();
    }
}
