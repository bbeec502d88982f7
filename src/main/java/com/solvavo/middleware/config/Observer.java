package com.solvavo.middleware.config;

import java.util.Map;

/**
 * Receives server configuration changes registered through DBConfigSubject.
 */
public interface Observer {

    /**
     * @param updatedMap the changed configuration entries, keyed by property name
     */
    void updateConfiguration(Map<String, Object> updatedMap);
}
