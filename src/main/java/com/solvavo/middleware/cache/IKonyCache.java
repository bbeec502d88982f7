/*
 * Defines a key/value cache with optional per-entry expiry in seconds, named items and a shutdown
 * call.
 */
package com.solvavo.middleware.cache;

public interface IKonyCache {

	public void put(Object key, Object item, int expiryInSeconds);

	public void put(Object key, Object item);

	public Object get(Object key);

	public boolean remove(Object key);

	public void shutdown();

	public Object getItem(String cacheName);

	public void putItem(String cacheName, Object instance, int expiryInSeconds);

	public void putItem(String cacheName, Object instance);
}
