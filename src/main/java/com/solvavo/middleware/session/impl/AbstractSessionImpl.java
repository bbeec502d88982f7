/*
 * Stores the EIS cookies of a session in a list kept as a session attribute. Subclasses must
 * create that list under KCOOKIE before any cookie method runs, since getCookiesCore only reads it
 * back. Every add first removes a cookie with the same identity, so the list holds at most one
 * cookie per name, domain and path, and an expired cookie works as a delete. Reads go through a
 * copied snapshot, and each change to the list happens while holding the list's own monitor.
 */
package com.solvavo.middleware.session.impl;

import com.solvavo.middleware.session.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieIdentityComparator;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Base session implementation that keeps the EIS cookies in a list stored
 * under the {@link #KCOOKIE} session attribute.
 */
public abstract class AbstractSessionImpl implements Session {

    private static final long serialVersionUID = -1967176900863944419L;

    protected static final String KCOOKIE = "KCookie";

    public void addEISCookie(Cookie cookie) {
        if (cookie != null) {
            List<Cookie> cookies = getCookiesCore();
            // Removal and add run under one lock, so no other thread sees the cookie missing or
            // doubled in between. The nested lock taken in removeEISCookieFromSession is on the
            // same monitor and is reentrant.
            synchronized (cookies) {
                removeEISCookieFromSession(cookie);
                // A cookie with no expiry date is never expired and is kept. One already past its
                // date is not added, which leaves the earlier copy removed.
                if (!cookie.isExpired(new Date())) {
                    cookies.add(cookie);
                }
            }
        }
    }

    @Override
    public List<Cookie> getEISCookies() {
        List<Cookie> cookies = getCookiesCore();
        synchronized (cookies) {
            // The list is copied under the lock, so callers can iterate the result without
            // locking. Later changes to the session do not show in it.
            return Collections.unmodifiableList(new ArrayList<>(cookies));
        }
    }

    public Cookie getEISCookieByName(final String name) {
        // Matches by name only, so when one name exists on several domains or paths, whichever
        // sits first in the list is returned.
        for (Cookie cookie : getEISCookies()) {
            if (StringUtils.equals(name, cookie.getName())) {
                return cookie;
            }
        }
        return null;
    }

    public Cookie getEISCookieByName_Domain_Path(final String name, final String domain, final String path) {
        for (Cookie cookie : getEISCookies()) {
            if (StringUtils.equals(name, cookie.getName()) &&
                    StringUtils.equals(domain, cookie.getDomain()) &&
                    StringUtils.equals(path, cookie.getPath())) {
                return cookie;
            }
        }
        return null;
    }

    @Override
    public void addEISCookies(List<Cookie> cookieList) {
        if (cookieList != null) {
            for (Cookie cookie : cookieList) {
                addEISCookie(cookie);
            }
        }
    }

    @Override
    public void addEISCookie(final String name, final String value) {
        addEISCookie(name, value, null, null, false);
    }

    @Override
    public void addEISCookie(final String name, final String value, final String path, final String domain,
            final boolean secure) {
        addEISCookie(name, value, path, domain, secure, null);
    }

    public void addEISCookie(final String name, final String value, final String path, final String domain,
            final boolean secure, final Date expiryDate) {
        BasicClientCookie cookie = new BasicClientCookie(name, value);
        cookie.setDomain(domain);
        cookie.setPath(path);
        cookie.setSecure(secure);
        cookie.setExpiryDate(expiryDate);
        addEISCookie(cookie);
    }

    public void removeEISCookieFromSession(final Cookie cookie) {
        CookieIdentityComparator comparator = new CookieIdentityComparator();
        List<Cookie> cookies = getCookiesCore();
        synchronized (cookies) {
            for (Iterator<Cookie> it = cookies.iterator(); it.hasNext();) {
                // Matches by CookieIdentityComparator (name, domain and path), not by value.
                // Stopping at the first match is enough because addEISCookie keeps one cookie per
                // identity.
                if (comparator.compare(cookie, it.next()) == 0) {
                    it.remove();
                    break;
                }
            }
        }
    }

    public void removeEISCookiesFromSession(List<Cookie> cookies) {
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                removeEISCookieFromSession(cookie);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected List<Cookie> getCookiesCore() {
        return (List<Cookie>) getAttribute(KCOOKIE);
    }

}
