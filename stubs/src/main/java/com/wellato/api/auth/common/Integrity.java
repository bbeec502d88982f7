package com.wellato.api.auth.common;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Part of the STAND-IN for the identity gateway client (an outside service, not part of this
 * project): a response body with its integrity hash (the X-Kony-Integrity header); the stand-in
 * Gateway creates none.
 */
public class Integrity {

    private String integrityHash;

    private byte[] content;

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
