/*
 * Extends URLClassLoader with an in-memory registry of objects keyed by class. It also keeps the
 * URLs it was built from so they can be read back later.
 */
package com.solvavo.middleware.classloader;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

public class MiddlewareClassloader extends URLClassLoader implements ResourceLookup {

    /**
     * Prefix put on every key made by addResource and getResource. For example, Foo.class is
     * stored under "env:com.x.Foo".
     */
    private static final String DEFAULT_NAME_SPACE = "env:";
    private final Map<String, Object> resources = new HashMap<>();
    private URL[] customResourceUrls;

    public MiddlewareClassloader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
        this.customResourceUrls = urls;
    }

    public <T> T getResource(Class<T> clazz) {
        // The cast is unchecked. A value stored under the same key with another type through
        // addResources fails with ClassCastException at the caller.
        return (T) resources.get(DEFAULT_NAME_SPACE + clazz.getName());
    }

    public <T> void addResource(Class<T> clazz, T instance) {
        resources.put(DEFAULT_NAME_SPACE + clazz.getName(), instance);
    }

    /**
     * Returns the live map, so changes made by callers affect later lookups.
     */
    public Map<String, Object> getResources() {
        return resources;
    }

    /**
     * Keys are copied as given, so they must include the "env:" prefix to be found by getResource.
     */
    public void addResources(Map<String, Object> resources) {
        this.resources.putAll(resources);
    }

    public URL[] getResourceUrls() {
        // Returns the same array passed to the constructor, not a copy.
        return this.customResourceUrls;
    }

}
