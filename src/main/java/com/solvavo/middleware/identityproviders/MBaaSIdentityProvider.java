package com.solvavo.middleware.identityproviders;

/**
 * Names the identity side gives to the kinds of services (connectors) of an app.
 */
public final class MBaaSIdentityProvider {

    /**
     * Service types, as written in a service's serviceType (compared ignoring case).
     */
    public enum CONNECTOR_TYPE_ENUM {
        stubConnector, CompositeConnector, LoopingConnector
    }

    private MBaaSIdentityProvider() {
    }
}
