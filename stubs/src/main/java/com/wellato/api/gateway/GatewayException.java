package com.wellato.api.gateway;

/**
 * Part of the STAND-IN for the identity gateway client (an outside service, not part of this
 * project): raised when the gateway cannot answer a request.
 */
public class GatewayException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public GatewayException(String message) {
        super(message);
    }
}
