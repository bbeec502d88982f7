package com.solvavo.middleware.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values handed along an asynchronous call chain (handler, parentContext, request,
 * response, ...). Callers cast what get returns.
 */
public class Context {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Returns null when nothing was put under the key.
     */
    public Object get(String key) {
        return values.get(key);
    }
}
