package com.solvavo.middleware.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values handed along an asynchronous call chain.
 */
public class Context {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
