package com.wellato.api.auth.common;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A response body made ready by the identity gateway together with its integrity hash (the value of
 * the X-Kony-Integrity header). Part of the stand-in gateway library: the stand-in gateway creates
 * none (see com.wellato.api.gateway.Gateway).
 */
public class Integrity {

    private final String integrityHash;

    private final byte[] content;

    public Integrity(String integrityHash, byte[] content) {
        this.integrityHash = integrityHash;
        this.content = content != null ? content : new byte[0];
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
