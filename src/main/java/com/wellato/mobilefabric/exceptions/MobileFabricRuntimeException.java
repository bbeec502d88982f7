package com.wellato.mobilefabric.exceptions;

/**
 * Unchecked exception for runtime failures that carry only a message.
 */
public class MobileFabricRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MobileFabricRuntimeException(String message) {
        super(message);
    }
}
