package com.solvavo.middleware.controller;

import org.apache.log4j.Logger;

/**
 * Callback of WritableTenantEnvManager.loadIntoCache: whether the app version is loaded in the
 * environment's app cache (updateCache) or not (doNotUpdate).
 */
public abstract class CacheUpdateHandler {

    private static final Logger LOGGER = Logger.getLogger(CacheUpdateHandler.class);

    /**
     * The app version is loaded in the environment's cache and must be refreshed there.
     */
    public abstract void updateCache(String environmentId);

    /**
     * The app version is not loaded in the environment's cache, so there is nothing to refresh.
     */
    public void doNotUpdate(String environmentId) {
        LOGGER.debug("App version not loaded in the cache of environment " + environmentId + ", no update needed");
    }
}
