/*
 * Backs the session interface with a plain in-memory map and fixed values for id, times and
 * timeout, and can report each attribute write to a listener given at construction. The map itself
 * is not synchronized; only the cookie list it holds under KCOOKIE is.
 */
package com.solvavo.middleware.session.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.function.BiConsumer;

import org.apache.http.cookie.Cookie;
import org.apache.log4j.Logger;

public class SessionImpl extends AbstractSessionImpl {

    private final static Logger LOGGER = Logger.getLogger(SessionImpl.class);

    private static final long serialVersionUID = 3977722213267289288L;


    private final HashMap<String, Object> session;

    private BiConsumer<String, Object> testSessionListener;

    /**
     * Initializes the session with an empty synchronized cookie list stored
     * under KCOOKIE.
     */
    public SessionImpl() {
        super();
        this.session = new HashMap<String, Object>();
        // The cookie list must exist before any cookie method of the base class runs, since those
        // methods read it straight from this attribute.
        setAttribute(KCOOKIE, Collections.synchronizedList(new ArrayList<Cookie>()));
    }

    /**
     * Creates a session that reports every attribute being set to the given listener.
     */
    public SessionImpl(BiConsumer<String, Object> testSessionListener) {
        // this() runs before the listener is assigned, so the initial KCOOKIE write is not
        // reported to it.
        this();
        this.testSessionListener = testSessionListener;
    }

    @Override
    public Object getAttribute(String name) {
        return session.get(name);
    }

    public long getCreationTime() {
        return 0;
    }

    @Override
    public String getId() {
        // Every instance reports the same id.
        return "sessionID";
    }

    public long getLastAccessedTime() {
        return 0;
    }

    @Override
    public Enumeration<String> getAttributeNames() {
        Vector<String> names = new Vector<String>();
        if (session == null)
            return names.elements();
        names.addAll(session.keySet());
        return names.elements();
    }

    public long getMaxInactiveInterval() {
        return 0;
    }

    @Override
    public void invalidate() {
        // No-op in this implementation

    }

    @Override
    public void removeAttribute(String name) {
        session.remove(name);

    }

    @Override
    public void setAttribute(String name, Object value) {
        // The listener sees the write before the map is updated, so reading the attribute back
        // with getAttribute during that call still returns the old value.
        if (testSessionListener != null) {
            LOGGER.debug(String.format("Adding the session parameter [%s : %s] into the test response", name, value));
            testSessionListener.accept(name, value);
        }
        session.put(name, value);

    }

    public void setMaxInactiveInterval(int interval) {
        // No-op in this implementation

    }

    @Override
    public boolean containsKey(String key) {
        // A null key is reported absent even if setAttribute stored one, since HashMap itself
        // accepts null keys.
        if(key == null) {
        	return false;
        }
        return session.containsKey(key);
    }
}
