package com.solvavo.middleware.environment;

/**
 * The hosting environment the server runs in.
 */
public interface Environment {

    /**
     * @return the memcached cluster of this environment, empty when it has none
     */
    String getMemcacheCluster();
}
