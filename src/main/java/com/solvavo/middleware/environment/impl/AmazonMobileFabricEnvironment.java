package com.solvavo.middleware.environment.impl;

import com.solvavo.middleware.common.S3Config;
import com.solvavo.middleware.environment.Environment;
import com.solvavo.middleware.utilities.ConfigUtility;

/**
 * Server hosted on Amazon; its settings are the S3Config keys.
 */
public class AmazonMobileFabricEnvironment implements Environment {

    @Override
    public String getMemcacheCluster() {
        return ConfigUtility.getProperty(S3Config.MEMCACHE_CLUSTER.name(), "");
    }
}
