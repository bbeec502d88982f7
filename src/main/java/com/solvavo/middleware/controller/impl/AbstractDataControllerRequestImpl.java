package com.solvavo.middleware.controller.impl;

import com.solvavo.middleware.api.ServicesManager;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.metrics.MetricsBean;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.tenant.TenantBean;
import com.solvavo.middleware.session.Session;
import com.solvavo.middleware.session.impl.SessionImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * What the request implementations share: request params (a value is a String, a String[] or
 * any other object, read through toString()), attributes, headers (names compared ignoring case),
 * cookies by name, uploaded files by name, and a session created on demand as an in-memory
 * SessionImpl.
 */
public abstract class AbstractDataControllerRequestImpl implements DataControllerRequest {

    protected Map<String, Object> params = new LinkedHashMap<String, Object>();
    protected Map<String, Object> attributes = new HashMap<String, Object>();
    protected Map<String, Object> headers = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    protected Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();
    protected Map<String, File> uploadedFiles = new LinkedHashMap<String, File>();
    protected String remoteAddr;
    protected Session session;
    private ServicesManager servicesManager;

    /**
     * Does nothing here: only a request whose original is a JSON object can take attributes.
     */
    @Override
    public void updateOriginalRequest(Map<String, Object> attributesMap) {
        // no original request to update
    }

    /**
     * The first value of a multi-valued param.
     */
    @Override
    public String getParameter(String paramName) {
        Object value = params.get(paramName);
        if (value instanceof String[]) {
            String[] values = (String[]) value;
            return values.length > 0 ? values[0] : null;
        }
        return value == null ? null : value.toString();
    }

    @Override
    public String[] getParameterValues(String paramName) {
        Object value = params.get(paramName);
        if (value == null) {
            return null;
        }
        if (value instanceof String[]) {
            return ((String[]) value).clone();
        }
        return new String[] { value.toString() };
    }

    @Override
    public Object getAttribute(String attrName) {
        return attributes.get(attrName);
    }

    /**
     * A null value removes the attribute.
     */
    @Override
    public void setAttribute(String attrName, Object attrValue) {
        if (attrValue == null) {
            attributes.remove(attrName);
        } else {
            attributes.put(attrName, attrValue);
        }
    }

    @Override
    public Iterator<String> getAttributeNames() {
        return new ArrayList<String>(attributes.keySet()).iterator();
    }

    /**
     * Iterates over a copy of the names, so params may be added meanwhile.
     */
    @Override
    public Iterator<String> getParameterNames() {
        return new ArrayList<String>(params.keySet()).iterator();
    }

    @Override
    public String[] getUploadedFileNames() {
        return uploadedFiles.keySet().toArray(new String[0]);
    }

    @Override
    public File getUploadedFile(String fileName) {
        return uploadedFiles.get(fileName);
    }

    @Override
    public File[] getUploadedFiles() {
        return uploadedFiles.values().toArray(new File[0]);
    }

    @Override
    public Session getSession() {
        return getSession(true);
    }

    @Override
    public Session getSession(boolean isCreate) {
        if (session == null && isCreate) {
            session = new SessionImpl();
        }
        return session;
    }

    @Override
    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * The request context is the attribute map.
     */
    @Override
    public boolean containsKeyInRequestContext(String key) {
        return attributes.containsKey(key);
    }

    /**
     * The request itself is the param map.
     */
    @Override
    public boolean containsKeyInRequest(String key) {
        return params.containsKey(key);
    }

    @Override
    public Map<String, String[]> getSource() {
        Map<String, String[]> source = new LinkedHashMap<String, String[]>();
        for (String name : params.keySet()) {
            source.put(name, getParameterValues(name));
        }
        return source;
    }

    /**
     * No servlet request stands behind this request.
     */
    @Override
    @Deprecated
    public Object getOriginalRequest() {
        return null;
    }

    @Override
    public String getHeader(String headerName) {
        Object value = headers.get(headerName);
        return value == null ? null : value.toString();
    }

    /**
     * The live header map: changes are seen by getHeader.
     */
    @Override
    public Map<String, Object> getHeaderMap() {
        return headers;
    }

    @Override
    public String getRemoteAddr() {
        return remoteAddr;
    }

    @Override
    public Map<String, Cookie> getCookies() {
        return cookies;
    }

    /**
     * A copy with its own param, attribute, header and cookie maps; values, files and the session
     * are shared.
     */
    @Override
    public DataControllerRequest clone() {
        try {
            AbstractDataControllerRequestImpl copy = (AbstractDataControllerRequestImpl) super.clone();
            copy.params = new LinkedHashMap<String, Object>(params);
            copy.attributes = new HashMap<String, Object>(attributes);
            copy.headers = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
            copy.headers.putAll(headers);
            copy.cookies = new LinkedHashMap<String, Cookie>(cookies);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void addRequestParam_(String name, String value) {
        params.put(name, value);
    }

    /**
     * Created on first use over the tenant bean and metrics bean of the attributes "tenantBean"
     * and "metricsBean".
     */
    @Override
    @SuppressWarnings("unchecked")
    public ServicesManager getServicesManager() {
        if (servicesManager == null) {
            servicesManager = new ServicesManager((TenantBean<AppCache>) getAttribute("tenantBean"), null,
                    (MetricsBean) getAttribute("metricsBean"));
        }
        return servicesManager;
    }

    @Override
    public String getQueryString() {
        return null;
    }

    /**
     * Servlet cookies as HttpClient cookies by name (name, value, domain, path, secure; a positive
     * max age becomes the expiry date).
     */
    protected static Map<String, Cookie> toCookieMap(javax.servlet.http.Cookie[] servletCookies) {
        Map<String, Cookie> map = new LinkedHashMap<String, Cookie>();
        if (servletCookies != null) {
            for (javax.servlet.http.Cookie servletCookie : servletCookies) {
                BasicClientCookie cookie = new BasicClientCookie(servletCookie.getName(), servletCookie.getValue());
                cookie.setDomain(servletCookie.getDomain());
                cookie.setPath(servletCookie.getPath());
                cookie.setSecure(servletCookie.getSecure());
                if (servletCookie.getMaxAge() > 0) {
                    cookie.setExpiryDate(new Date(System.currentTimeMillis() + servletCookie.getMaxAge() * 1000L));
                }
                map.put(cookie.getName(), cookie);
            }
        }
        return map;
    }
}
