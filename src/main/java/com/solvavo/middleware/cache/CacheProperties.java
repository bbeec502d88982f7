/*
 * Holds the cache settings as typed constants, each pairing a configuration key with its value
 * type and default. CacheUtils reads them when it builds a cache director. Only the private
 * constructor creates instances, so this fixed set is the whole list.
 */
package com.solvavo.middleware.cache;

import com.solvavo.middleware.config.ConfigProperty;

public final class CacheProperties extends ConfigProperty {

    public static final CacheProperties SESSION_DISTRIBUTION = new CacheProperties("sessionDistribution", Boolean.class, false);
    public static final CacheProperties CACHE_TYPE = new CacheProperties("cacheType", String.class, "EHCACHE");
    /**
     * The default is worked out once, when this class is first loaded. It calls
     * CacheUtils.getCloudMemcachedCluster(), which gives the environment's memcache cluster only
     * under AmazonMobileFabricEnvironment and an empty string otherwise.
     */
    public static final CacheProperties CACHE_URL = new CacheProperties("servers", String.class, CacheUtils.getCloudMemcachedCluster());
    public static final CacheProperties CACHE_NAME = new CacheProperties("cacheName", String.class, "middleware_cache");
    public static final CacheProperties CACHE_IMPL_CLASS = new CacheProperties("cacheImplementationClass", String.class, "org.ehcache.jsr107.EhcacheCachingProvider");
    /**
     * The expiry is stored as the string "600", not a number, and passed as-is to the builder.
     */
    public static final CacheProperties CACHE_EXPIRY = new CacheProperties("cacheExpiry", String.class, "600");
    public static final CacheProperties CACHE_ADVANCED_PROPERTIES = new CacheProperties("advancedProps", String.class, null);
    /**
     * These three names are not read as configuration keys here. CacheUtils uses them as member
     * names inside the JSON held by advancedProps.
     */
    public static final CacheProperties CACHE_ENVIRONMENT_PROPERTIES = new CacheProperties("environment_properties", String.class, null);
    public static final CacheProperties CACHE_CONFIGURATION_PROPERTIES = new CacheProperties("jcache_configuration_properties", String.class, null);
    public static final CacheProperties CACHE_ADDITIONAL_PROPERTIES = new CacheProperties("additional_properties", String.class, null);

    private <T> CacheProperties(String name, Class<T> clazz, T defaultValue) {
        super(name, clazz, defaultValue);
    }

}
