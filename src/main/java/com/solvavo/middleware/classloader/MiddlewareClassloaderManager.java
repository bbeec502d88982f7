/*
 * Sets out what a classloader manager must do. It loads custom jars from the default or a given
 * location and creates objects, classes and data adapters by name. It clears and refreshes
 * loaders, and exposes loaders and resource lookups for each jar location. As a
 * MiddlewareClassloaderNotifier it also takes observers. ClassLoaderUtils calls the two-argument
 * getInstance with a jar module as the location.
 */
package com.solvavo.middleware.classloader;

import com.wellato.dataadapter.annotations.adapter.AdapterInvocationProperties;
import com.wellato.dataadapter.annotations.adapter.AnnotationAdapter;
import com.solvavo.middleware.exceptions.MiddlewareException;

import java.net.URL;
import java.util.List;

public interface MiddlewareClassloaderManager extends MiddlewareClassloaderNotifier {

    void load() throws MiddlewareException;

    void load(String customJarsPath) throws MiddlewareException;

    Object getInstance(String coreImplJavaClass) throws MiddlewareException;

    Object getInstance(String coreImplJavaClass, String customJarsPath) throws MiddlewareException;

    AnnotationAdapter getDataAdapterInstance(String className) throws MiddlewareException;

    AnnotationAdapter getDataAdapterInstance(AdapterInvocationProperties invocationProperties) throws MiddlewareException;

    Class<? extends Object> getClassObj(String coreImplJavaClass) throws MiddlewareException;

    String getDefaultJarLocation();

    void clear();

    void clear(String jarLocation);

    void refresh() throws MiddlewareException;

    void cleanDefalutjarsPath();

    ClassLoader getMiddlewareLibClassLoader();

    ClassLoader getMiddlewareLibClassLoader(String jarLocation) throws ClassLoaderException;

    ResourceLookup getMiddlewareResourceLookup();

    ResourceLookup getMiddlewareResourceLookup(String jarLocation) throws ClassLoaderException;

    List<URL> getResourceUrls(List<String> pathsPrefix);

    /**
     * acquireReadLock and releaseReadLock form a pair, so every acquire should be matched by a
     * release, ideally in a finally block.
     */
    void acquireReadLock();

    void releaseReadLock();
}
