package com.solvavo.middleware.classloader;

import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.utilities.MaskUtils;

import org.apache.log4j.Logger;

public final class ClassLoaderUtils {

    private ClassLoaderUtils() {
    }

    private static final Logger LOGGER = Logger.getLogger(ClassLoaderUtils.class);

    /**
     * Returns an Object in the context of Custom Jar.
     *
     * @param serviceId service the instance is created for
     * @param jarModule jar module to load the class from
     * @param className class to instantiate
     * @return Object
     * @throws ConnectorException if the instance cannot be created
     */
    public static Object getCustomClassInstance(String serviceId, String jarModule, String className) throws ConnectorException {
        LOGGER.debug("Inside getCustomClassInstance().");
        try {
            // jarModule chooses the jar location whose loader instantiates className.
            return MiddlewareClassloaderFactory.getClassLoaderManager().getInstance(className, jarModule);
        } catch (MiddlewareException ex) {
            // The MiddlewareException goes to MaskUtils and is not chained as the cause. Callers
            // see only code 8018 with the class and service names.
            MaskUtils.maskTrace(ex.getMessage(), ex);
            throw new ConnectorException("Java Connector", "8018", "Unable to instantiate Object " + className
                    + " for the given Java service " + serviceId);
        }
    }
}
