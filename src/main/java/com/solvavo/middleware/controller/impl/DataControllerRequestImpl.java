package com.solvavo.middleware.controller.impl;

import com.solvavo.middleware.session.Session;

import java.io.File;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * A request built from maps, for calls that do not come from a servlet request (services called
 * from code). Its session is an in-memory SessionImpl unless one is given.
 */
public class DataControllerRequestImpl extends AbstractDataControllerRequestImpl {

    public DataControllerRequestImpl(Map<String, Object> params) {
        this(params, null, null, null, null, null, null);
    }

    /**
     * The given maps are copied. Cookies may come as servlet cookies, as HttpClient cookies by name,
     * or both (the HttpClient ones win on equal names); any argument after params may be null.
     */
    public DataControllerRequestImpl(Map<String, Object> params, Map<String, Object> headers, String remoteAddr,
            javax.servlet.http.Cookie[] servletCookies, Map<String, Cookie> cookies, Map<String, File> uploadedFiles,
            Session session) {
        this.params.putAll(params);
        if (headers != null) {
            this.headers.putAll(headers);
        }
        this.remoteAddr = remoteAddr;
        this.cookies.putAll(toCookieMap(servletCookies));
        if (cookies != null) {
            this.cookies.putAll(cookies);
        }
        if (uploadedFiles != null) {
            this.uploadedFiles.putAll(uploadedFiles);
        }
        this.session = session;
    }

    /**
     * For subclasses that fill the maps themselves.
     */
    protected DataControllerRequestImpl() {
    }
}
