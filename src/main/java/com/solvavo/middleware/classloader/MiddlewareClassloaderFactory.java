/*
 * Lazily builds one shared MiddlewareClassloaderManager and hands it out until clear() discards
 * it, so the next call builds a new one. The manager is either a class named in configuration and
 * created by reflection, or the default manager. Both methods use double-checked locking on the
 * class monitor over a volatile field.
 */
package com.solvavo.middleware.classloader;

import com.wellato.mobilefabric.util.ReflectionUtils;
import com.solvavo.middleware.utilities.ConfigUtility;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MiddlewareClassloaderFactory {

    /**
     * Volatile makes a fully built manager visible to threads that read it outside the lock.
     */
    private static volatile MiddlewareClassloaderManager middlewareClassLoaderManager = null;
    private static final Logger logger = Logger.getLogger(MiddlewareClassloaderFactory.class);

    public static MiddlewareClassloaderManager getClassLoaderManager() {

        logger.trace("inside getClassLoader()");

        // Double-checked lazy creation builds one manager per cycle, until clear() resets it.
        if (middlewareClassLoaderManager == null) {
            synchronized (MiddlewareClassloaderFactory.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a manager.
                if (middlewareClassLoaderManager == null) {
                    String classLoaderManagerName = ConfigUtility.getProperty("");
                    if (StringUtils.isNotBlank(classLoaderManagerName)) {
                        logger.trace("loading the custom class loader : " + classLoaderManagerName);
                        // A blank name, or a null from instantiation, falls through to the default
                        // manager below.
                        middlewareClassLoaderManager = (MiddlewareClassloaderManager) ReflectionUtils.newInstanceQuietly(classLoaderManagerName);
                    }

                    if (middlewareClassLoaderManager == null) {
                        logger.trace("loading the default class loader");
                        middlewareClassLoaderManager = new MiddlewareDefaultClassloaderManager();
                    }
                }
            }
        }

        return middlewareClassLoaderManager;
    }

    /**
     * Clears the current manager first, so the next getClassLoaderManager call builds a fresh one.
     */
    public static void clear() {
        logger.trace("inside clear()");
        if (middlewareClassLoaderManager != null) {
            synchronized (MiddlewareClassloaderFactory.class) {
                if (middlewareClassLoaderManager != null) {
                    // The old manager is cleared before the reference is dropped, under the lock,
                    // so no replacement can be created until its cleanup finishes.
                    middlewareClassLoaderManager.clear();
                    middlewareClassLoaderManager = null;
                }
            }
        }

    }
}
