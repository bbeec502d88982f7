package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.commons.vo.AppVersion;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects, during one registry load, the app versions whose adapter assets changed and whether
 * the custom jars were reloaded.
 */
public class DataAdapterCache {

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
}
