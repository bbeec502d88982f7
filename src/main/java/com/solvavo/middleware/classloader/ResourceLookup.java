/*
 * Stores and fetches instances keyed by class, and reads or merges the raw map.
 * MiddlewareClassloader implements it.
 */
package com.solvavo.middleware.classloader;

import java.util.Map;

public interface ResourceLookup {
    
    public <T> T getResource(Class<T> resourceName);
    
    public <T> void addResource(Class<T> resourceName, T instance);
    
    public Map<String, Object> getResources();
    
    public void addResources(Map<String, Object> resources);

}
