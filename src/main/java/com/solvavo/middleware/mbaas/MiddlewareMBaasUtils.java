package com.solvavo.middleware.mbaas;

import com.wellato.api.gateway.Gateway;
import com.wellato.api.gateway.GatewayConfig;
import com.wellato.api.gateway.GatewayException;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.exceptions.MBaaSException;
import com.solvavo.middleware.registry.vo.Service;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Helpers between the middleware and the identity gateway.
 */
public final class MiddlewareMBaasUtils {

    private static final Logger LOGGER = Logger.getLogger(MiddlewareMBaasUtils.class);

    /**
     * Opens the tenant's gateway for the claims token of the request.
     */
    public static MBAASGateWayWrapper getGatewayWrapper(String authHeader, String requestId, GatewayConfig gatewayConfig)
            throws GatewayException {
        LOGGER.debug("Opening the identity gateway for request " + requestId);
        return new MBAASGateWayWrapper(new Gateway(gatewayConfig, authHeader));
    }

    /**
     * The service to run for the request. Identity provider settings are not overridden by request
     * headers in this server, so the registered service is returned unchanged.
     */
    public static Service validateIdentityProviderChanges(Service service, Map<String, Object> headers,
            DataControllerRequest request) throws MBaaSException {
        return service;
    }

    private MiddlewareMBaasUtils() {
    }
}
