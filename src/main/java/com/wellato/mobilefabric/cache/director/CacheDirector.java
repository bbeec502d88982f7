/*
 * Keeps cached values in a concurrent map keyed by any object, each stored with an absolute expiry
 * time in milliseconds. put computes that time and get checks it, removing an expired entry on the
 * read that finds it. The name-based item methods delegate to these same methods, so a string key
 * is shared across both sets of calls.
 */
package com.wellato.mobilefabric.cache.director;

import com.solvavo.middleware.cache.IKonyCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * In-process cache. Entries expire after their expiry in seconds (zero or less: never); expired
 * entries are dropped when read.
 */
public class CacheDirector implements IKonyCache {

    private static final Logger LOGGER = Logger.getLogger(CacheDirector.class);

    private final String cacheName;

    private final int defaultExpiryInSeconds;

    /**
     * ConcurrentHashMap accepts no null keys or values, so a null key makes put and get throw.
     */
    private final Map<Object, Entry> entries = new ConcurrentHashMap<>();

    CacheDirector(String cacheName, int defaultExpiryInSeconds) {
        this.cacheName = cacheName;
        this.defaultExpiryInSeconds = defaultExpiryInSeconds;
    }

    public String getCacheName() {
        return cacheName;
    }

    @Override
    public void put(Object key, Object item, int expiryInSeconds) {
        // Storing null counts as deleting the key, because the map cannot hold a null value.
        if (item == null) {
            entries.remove(key);
            return;
        }
        // With expiry 30 at 1,000,000 ms, the entry expires at 1,030,000. The 1000L keeps the
        // product a long, since an int would overflow above 2,147,483 seconds. Zero or less gives
        // Long.MAX_VALUE, which never passes.
        long expiresAt = expiryInSeconds > 0 ? System.currentTimeMillis() + expiryInSeconds * 1000L : Long.MAX_VALUE;
        entries.put(key, new Entry(item, expiresAt));
    }

    @Override
    public void put(Object key, Object item) {
        put(key, item, defaultExpiryInSeconds);
    }

    @Override
    public Object get(Object key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        // An entry counts as expired from its expiry millisecond onward. The two-argument remove
        // deletes only this exact entry, so a fresh value put by another thread in between
        // survives.
        if (entry.expiresAt <= System.currentTimeMillis()) {
            entries.remove(key, entry);
            return null;
        }
        return entry.value;
    }

    @Override
    public boolean remove(Object key) {
        // An expired entry that no get has touched yet is still present, so removing it returns
        // true.
        return entries.remove(key) != null;
    }

    @Override
    public void shutdown() {
        LOGGER.debug("Clearing cache " + cacheName);
        entries.clear();
    }

    @Override
    public Object getItem(String name) {
        return get(name);
    }

    @Override
    public void putItem(String name, Object instance, int expiryInSeconds) {
        put(name, instance, expiryInSeconds);
    }

    @Override
    public void putItem(String name, Object instance) {
        put(name, instance);
    }

    private static final class Entry {
        private final Object value;
        private final long expiresAt;

        private Entry(Object value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }
}
