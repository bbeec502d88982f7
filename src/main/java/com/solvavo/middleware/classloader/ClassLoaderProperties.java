/*
 * Lists the classloader settings as typed configuration constants with defaults. It has two
 * Boolean switches, for isolated classloading and for service-level isolation, both off by
 * default. It also has three string keys named "default", "jar_modules" and "module_name", which
 * have no default. The private constructor keeps the set fixed.
 */
package com.solvavo.middleware.classloader;

import com.solvavo.middleware.config.ConfigProperty;

public final class ClassLoaderProperties extends ConfigProperty {

    public static final ClassLoaderProperties IS_ISOLATED_CLASSLOADER = new ClassLoaderProperties("KONY_SERVER_ISOLATED_CLASSLOADER", Boolean.class, false);
    public static final ClassLoaderProperties IS_SERVICE_LEVEL_ISOLATION_ENABLED = new ClassLoaderProperties("KONY_SERVER_SERVICE_LEVEL_CLASSLOADING_ISOLATION", Boolean.class, false);
    public static final ClassLoaderProperties DEFAULT_MODULE_NAME = new ClassLoaderProperties("default", String.class, null);
    public static final ClassLoaderProperties JAR_MODULES_PAYLOAD_KEY = new ClassLoaderProperties("jar_modules", String.class, null);
    public static final ClassLoaderProperties MODULE_PAYLOAD_KEY = new ClassLoaderProperties("module_name", String.class, null);

    private <T> ClassLoaderProperties(String name, Class<T> clazz, T defaultValue) {
        super(name, clazz, defaultValue);
    }

}
