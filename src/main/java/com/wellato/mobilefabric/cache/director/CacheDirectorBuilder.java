/*
 * Collects cache settings as strings and turns them into a CacheDirector when build is called.
 * Only the name and the expiry are used, and the type is only logged. The class loader passed to
 * with is ignored, so the builder's behaviour depends only on the properties set before build.
 */
package com.wellato.mobilefabric.cache.director;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * Builds a {@link CacheDirector} from the cache properties; every cache type is served in-process.
 */
public class CacheDirectorBuilder {

    private static final Logger LOGGER = Logger.getLogger(CacheDirectorBuilder.class);

    private static final String CACHE_NAME = "cacheName";
    private static final String CACHE_EXPIRY = "cacheExpiry";
    private static final String CACHE_TYPE = "cacheType";
    private static final int DEFAULT_EXPIRY_SECONDS = 600;

    private final Map<String, String> properties = new HashMap<>();

    /** The in-process cache needs no provider class loader. */
    public CacheDirectorBuilder with(ClassLoader classLoader) {
        return this;
    }

    public CacheDirectorBuilder with(Map<String, String> advancedProperties) {
        // Keys set later overwrite earlier ones, whether they come from this call or from
        // withProperty.
        properties.putAll(advancedProperties);
        return this;
    }

    public CacheDirectorBuilder withProperty(String name, String value) {
        properties.put(name, value);
        return this;
    }

    public CacheDirector build() {
        String cacheName = properties.get(CACHE_NAME);
        // toInt falls back to 600 when the text is missing or not an int, so " 30 " gives 30 and
        // "abc" gives 600. Zero or a negative value passes through and makes entries never expire.
        int expiry = NumberUtils.toInt(StringUtils.trim(properties.get(CACHE_EXPIRY)), DEFAULT_EXPIRY_SECONDS);
        LOGGER.info("Creating in-process cache " + cacheName + " (configured type " + properties.get(CACHE_TYPE)
                + ") with expiry " + expiry + " seconds");
        return new CacheDirector(cacheName, expiry);
    }
}
