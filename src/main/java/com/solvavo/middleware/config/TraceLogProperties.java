/*
 * Declares the trace log level setting as a String read from KONY_SERVER_TRACELOGS_LEVEL,
 * defaulting to OFF, with ON and MEDIUM as the other named levels.
 */
package com.solvavo.middleware.config;

public final class TraceLogProperties extends ConfigProperty {
    public static final String LEVEL_ON = "ON";
    public static final String LEVEL_MEDIUM = "MEDIUM";
    public static final String LEVEL_OFF = "OFF";

    public static final TraceLogProperties LEVEL =
            new TraceLogProperties("KONY_SERVER_TRACELOGS_LEVEL", String.class, LEVEL_OFF);

    private <T> TraceLogProperties(String name, Class<T> type, T defaultValue) {
        super(name, type, defaultValue);
    }
}
