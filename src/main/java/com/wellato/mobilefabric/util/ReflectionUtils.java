package com.wellato.mobilefabric.util;

import org.apache.log4j.Logger;

/**
 * Creates objects from class names given in configuration.
 */
public final class ReflectionUtils {
    private static final Logger LOGGER = Logger.getLogger(ReflectionUtils.class);

    private ReflectionUtils() {
    }

    /**
     * Loads the class through the class loader of this class.
     *
     * @return a new instance made with the no-arg constructor, or null if that fails
     */
    public static Object newInstanceQuietly(String className) {
        return newInstanceQuietly(ReflectionUtils.class.getClassLoader(), className);
    }

    /**
     * @return a new instance made with the no-arg constructor, or null if loading or creating
     *         it fails; the failure is only logged
     */
    public static Object newInstanceQuietly(ClassLoader classLoader, String className) {
        try {
            Class<?> clazz = Class.forName(className, true, classLoader);
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            LOGGER.warn("Unable to create an instance of class " + className, e);
            return null;
        }
    }
}
