package com.wellato.adapter;

/**
 * Names the kinds of data adapter. A service's "adaptertype" config param holds one of these names.
 */
public final class DataAdapterFactory {

    /**
     * Adapter kinds. KONY_INTEGRATION_SERVICE is an adapter over an integration service, STORAGE
     * the adapter over the storage database whose tables are the app's objects.
     */
    public enum DataAdapterType {
        KONY_INTEGRATION_SERVICE,
        STORAGE
    }

    private DataAdapterFactory() {
    }
}
