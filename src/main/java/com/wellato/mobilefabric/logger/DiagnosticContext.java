package com.wellato.mobilefabric.logger;

import org.apache.logging.log4j.ThreadContext;

/**
 * The per-thread diagnostic fields that log lines carry (log4j2 ThreadContext map, printed with
 * %X{key} in a layout).
 */
public final class DiagnosticContext {

    /**
     * Sets the field for the current thread; a later call with the same key replaces the value.
     */
    public static void addCustomFields(String key, String value) {
        ThreadContext.put(key, value);
    }

    private DiagnosticContext() {
    }
}
