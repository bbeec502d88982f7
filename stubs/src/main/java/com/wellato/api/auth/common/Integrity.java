package com.wellato.api.auth.common;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A response body with its integrity hash (the X-Kony-Integrity header); the stand-in Gateway
 * creates none.
 */
public class Integrity {

    private final String integrityHash;

    private final byte[] content;

    public Integrity(String integrityHash, byte[] content) {
        this.integrityHash = integrityHash;
        this.content = content;
    }

    public String getIntegrityHash() {
        return integrityHash;
    }

    /**
     * A new stream over the body on each call.
     */
    public InputStream getInputStream() {
        return new ByteArrayInputStream(content);
    }
}
