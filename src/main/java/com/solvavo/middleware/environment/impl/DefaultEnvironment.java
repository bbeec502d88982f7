/*
 * Reads the memcached cluster from the CLUSTER entry of MemcacheProperties through its config
 * lookup.
 */
package com.solvavo.middleware.environment.impl;

import com.solvavo.middleware.cache.MemcacheProperties;
import com.solvavo.middleware.environment.Environment;

/**
 * Plain (self-hosted) environment.
 */
public class DefaultEnvironment implements Environment {

    @Override
    public String getMemcacheCluster() {
        return MemcacheProperties.CLUSTER.getFromConfig();
    }
}
