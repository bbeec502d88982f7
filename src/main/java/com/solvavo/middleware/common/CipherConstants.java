/*
 * Holds shared cipher settings as static constants: an iteration count, an eight-byte salt, a key
 * prefix string and two key names.
 */
package com.solvavo.middleware.common;

public final class CipherConstants {
    public static final int ITERATION_COUNT = 1000;

    public static final byte[] SALT = {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00,(byte)0x00, (byte)0x00};

    public static final String KEY_PREFIX = "{ServerAES}";

    public static final String LEGACY_KEY = "server.legacy.key";
    public static final String UPDATED_KEY = "server.encryption.key";

    /**
     * Private constructor, so the class is never instantiated from outside.
     */
    private CipherConstants (){

    }
}
