/*
 * Defines the memcache settings as typed ConfigProperty constants, each binding a property name to
 * its value class and a default value handed to the ConfigProperty constructor.
 */
package com.solvavo.middleware.cache;

import com.solvavo.middleware.config.ConfigProperty;

public final class MemcacheProperties extends ConfigProperty {
    /**
     * Private, so these six constants are the only instances; the type parameter makes the
     * compiler check that each default matches its class, as 600 does for Integer.class.
     */
    private <T> MemcacheProperties(final String name, final Class<T> type, T defaultValue) {
        super(name, type, defaultValue);
    }

    public static final MemcacheProperties CLUSTER = new MemcacheProperties("memcache.cluster", String.class, "");
    public static final MemcacheProperties EXPIRY_TIME = new MemcacheProperties("memcache.expiry", Integer.class, 600);
    public static final MemcacheProperties RETRIEVE_ATTEMPTS = new MemcacheProperties("memcache.retriveattempts", Integer.class, 12);
    public static final MemcacheProperties STORE_ATTEMPTS = new MemcacheProperties("memcache.storeattempts", Integer.class, 3);
    public static final MemcacheProperties NUM_OF_CLIENTS = new MemcacheProperties("memcache.no.of.clients", Integer.class, 1);
    public static final MemcacheProperties STORE_TIMEOUT = new MemcacheProperties("memcache.store.time", Integer.class, 300);
}
