package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.commons.vo.AppVersion;
import com.wellato.adapter.DataAdapter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collects, during one registry load, the app versions whose adapter assets changed and whether
 * the custom jars were reloaded. Also keeps, for the whole server, the data adapters in use per
 * app version and service.
 */
public class DataAdapterCache {

    private static final Map<AppVersion, Map<String, DataAdapter>> DATA_ADAPTERS = new ConcurrentHashMap<AppVersion, Map<String, DataAdapter>>();

    private final Set<AppVersion> updatedAssets = new HashSet<AppVersion>();
    private boolean jarRefresh;

    /**
     * The app versions whose adapter assets were loaded; callers add to it.
     */
    public Set<AppVersion> getUpdatedAssets() {
        return updatedAssets;
    }

    public void setJarRefresh(boolean jarRefresh) {
        this.jarRefresh = jarRefresh;
    }

    public boolean isJarRefresh() {
        return jarRefresh;
    }

    /**
     * The data adapter kept for the service of the app version, or null.
     */
    public static DataAdapter getDataAdapter(AppVersion appVersion, String serviceId) {
        Map<String, DataAdapter> adapters = DATA_ADAPTERS.get(appVersion);
        return adapters != null ? adapters.get(serviceId) : null;
    }

    public static void putDataAdapter(AppVersion appVersion, String serviceId, DataAdapter dataAdapter) {
        Map<String, DataAdapter> adapters = DATA_ADAPTERS.get(appVersion);
        if (adapters == null) {
            DATA_ADAPTERS.putIfAbsent(appVersion, new ConcurrentHashMap<String, DataAdapter>());
            adapters = DATA_ADAPTERS.get(appVersion);
        }
        adapters.put(serviceId, dataAdapter);
    }

    /**
     * Forgets the data adapters of the app version; they are built again on their next use.
     */
    public static void removeDataAdapters(AppVersion appVersion) {
        DATA_ADAPTERS.remove(appVersion);
    }
}
