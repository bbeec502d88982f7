package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.registry.AppCache;

import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Data adapter helpers of the registry load.
 */
public final class DataAdapterUtil {

    private static final Logger LOGGER = Logger.getLogger(DataAdapterUtil.class);

    private DataAdapterUtil() {
    }

    /**
     * Ends a registry load: the apps whose data adapters must start afresh are those with updated
     * adapter assets, or every app of the cache after a jar refresh. Data adapters are created on
     * their first use, so this only records those apps in the log. The cache is left as it is.
     */
    public static void performAdapterIntialization(AppCache appCache, DataAdapterCache dataAdapterCache) {
        Set<AppVersion> apps = dataAdapterCache.isJarRefresh() ? appCache.getAllKeys() : dataAdapterCache.getUpdatedAssets();
        for (AppVersion app : apps) {
            LOGGER.debug("Data adapters of app " + app + " start afresh");
        }
    }
}
