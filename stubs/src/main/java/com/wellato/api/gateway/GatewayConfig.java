package com.wellato.api.gateway;

import com.wellato.mobilefabric.cache.director.CacheDirector;

import java.util.Map;

/**
 * Settings of the identity gateway of one tenant: the tenant's environment properties (AUTH_URL and
 * the like) and the cache director the gateway may keep verified tokens in. The stand-in
 * {@link Gateway} reads none of them.
 */
public class GatewayConfig {

    private final Map<String, String> envProperties;

    private final CacheDirector cacheDirector;

    public GatewayConfig(Map<String, String> envProperties, CacheDirector cacheDirector) {
        this.envProperties = envProperties;
        this.cacheDirector = cacheDirector;
    }

    @Override
    public String toString() {
        return "GatewayConfig [AUTH_URL=" + (envProperties != null ? envProperties.get("AUTH_URL") : null)
                + ", cache=" + (cacheDirector != null ? cacheDirector.getCacheName() : null) + "]";
    }
}
