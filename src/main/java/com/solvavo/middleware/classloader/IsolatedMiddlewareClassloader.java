/*
 * Loads classes child-first. A class is looked up among those already loaded here, then in this
 * loader's own URLs. Only when both miss is the lookup passed to the normal parent-first path of
 * the superclass.
 */
package com.solvavo.middleware.classloader;

import java.net.URL;

import org.apache.log4j.Logger;

public class IsolatedMiddlewareClassloader extends MiddlewareClassloader {

    private static final Logger LOGGER = Logger.getLogger(IsolatedMiddlewareClassloader.class);
    
    public IsolatedMiddlewareClassloader(URL[] customClassPathUrls, ClassLoader parentClassLoader) {
        super(customClassPathUrls, parentClassLoader);
    }
    
    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        
        Class<?> loadedClass = loadClassInCurrentClassLoader(name);

        if (loadedClass == null) {
            LOGGER.debug("Delegating the class look up to parent class loader.");
            loadedClass = super.loadClass(name);
        }

        return loadedClass;
    }

    private Class<?> loadClassInCurrentClassLoader(String name) {
        
        Class<?> loadedClass = null;
        // Holds the class-loading lock for this name, so concurrent callers do not define the same
        // class twice.
        synchronized (getClassLoadingLock(name)) {
            loadedClass = findLoadedClass(name);
            if (loadedClass == null) {
                LOGGER.debug(String.format("Loading the [%s] class for the first time.", name));
                try {
                    // A miss is logged and swallowed, and null is returned, which makes loadClass
                    // delegate.
                    loadedClass = findClass(name);
                } catch (ClassNotFoundException e) {
                    LOGGER.debug(String.format("Look up failed in child respository for [%s] class", name));
                }
            }
        }

        return loadedClass;
    }
}
