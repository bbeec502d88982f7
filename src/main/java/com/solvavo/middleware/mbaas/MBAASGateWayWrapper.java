package com.solvavo.middleware.mbaas;

import com.wellato.api.gateway.Gateway;

/**
 * The identity gateway of one request, opened with the request's claims token (header
 * X-Kony-Authorization). Kept on the request so connectors can read the caller's identity.
 */
public class MBAASGateWayWrapper {

    private final Gateway gateway;

    public MBAASGateWayWrapper(Gateway gateway) {
        this.gateway = gateway;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public Gateway.ClaimsToken getClaimsToken() {
        return gateway.getClaimsToken();
    }

    /**
     * The id of the app the claims token was issued to, or null when unknown.
     */
    public String getFabricAppId() {
        return gateway.getClaimsToken().getAppId();
    }

    /**
     * Whether the token's identity may call the resource (url and name) with the method at the
     * given security level.
     */
    public boolean isAuthorized(String securityLevel, String resourceUrl, String method, String resourceName) {
        return gateway.isAuthorized(securityLevel, resourceUrl, method, resourceName);
    }
}
