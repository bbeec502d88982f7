package com.solvavo.middleware.session.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.http.HttpSession;

import org.apache.http.cookie.Cookie;

/**
 * Session over the servlet container's HttpSession; the EIS cookie list is kept in it under KCOOKIE.
 */
public class HttpSessionImpl extends AbstractSessionImpl {

    private static final long serialVersionUID = -4153266371924312518L;

    private final transient HttpSession httpSession;

    public HttpSessionImpl(HttpSession httpSession) {
        this.httpSession = httpSession;
        if (httpSession.getAttribute(KCOOKIE) == null) {
            // A synchronizedList locks on itself, the monitor AbstractSessionImpl locks on.
            httpSession.setAttribute(KCOOKIE, Collections.synchronizedList(new ArrayList<Cookie>()));
        }
    }

    @Override
    public Object getAttribute(String attributeName) {
        return httpSession.getAttribute(attributeName);
    }

    @Override
    public long getCreationTime() {
        return httpSession.getCreationTime();
    }

    @Override
    public String getId() {
        return httpSession.getId();
    }

    @Override
    public long getLastAccessedTime() {
        return httpSession.getLastAccessedTime();
    }

    @Override
    public long getMaxInactiveInterval() {
        return httpSession.getMaxInactiveInterval();
    }

    @Override
    public void invalidate() {
        httpSession.invalidate();
    }

    @Override
    public void removeAttribute(String attributeName) {
        httpSession.removeAttribute(attributeName);
    }

    @Override
    public void setAttribute(String attributeName, Object attributeValue) {
        httpSession.setAttribute(attributeName, attributeValue);
    }

    @Override
    public void setMaxInactiveInterval(int interval) {
        httpSession.setMaxInactiveInterval(interval);
    }

    /**
     * An HttpSession holds no null values, so a key is present when its value is not null.
     */
    @Override
    public boolean containsKey(String key) {
        return httpSession.getAttribute(key) != null;
    }

    @Override
    public Enumeration<String> getAttributeNames() {
        return httpSession.getAttributeNames();
    }
}
