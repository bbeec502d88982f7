package com.sap.conn.jco.ext;

/**
 * Stand-in for the SAP JCo library: holds the one registered destination data provider.
 */
public final class Environment {

    private static DestinationDataProvider destinationDataProvider;

    public static synchronized boolean isDestinationDataProviderRegistered() {
        return destinationDataProvider != null;
    }

    /**
     * Fails when another provider is registered.
     */
    public static synchronized void registerDestinationDataProvider(DestinationDataProvider provider) {
        if (destinationDataProvider != null && destinationDataProvider != provider) {
            throw new IllegalStateException("A destination data provider is already registered");
        }
        destinationDataProvider = provider;
    }

    /**
     * Only the registered provider is removed.
     */
    public static synchronized void unregisterDestinationDataProvider(DestinationDataProvider provider) {
        if (destinationDataProvider == provider) {
            destinationDataProvider = null;
        }
    }

    public static synchronized DestinationDataProvider getDestinationDataProvider() {
        return destinationDataProvider;
    }

    private Environment() {
    }
}
