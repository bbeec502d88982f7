package com.wellato.api.gateway;

/**
 * Raised when the identity gateway cannot answer a request.
 */
public class GatewayException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public GatewayException(String message) {
        super(message);
    }
}
