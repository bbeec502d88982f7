package com.solvavo.middleware.registry.impl;

import com.wellato.mapper.javascript.JavaScriptEngineWrapper;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.Cacheable;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app cache of a single-tenant server: every published app version is loaded eagerly by the
 * registry timer and kept until it is deleted. The current instance is also reachable statically,
 * for code that has no tenant bean at hand.
 */
public class KonyAppCache extends AbstractAppCache {

	private static volatile AppCache instance;

	private final Map<AppVersion, ApplicationMetadata> appMetadataByVersion = new ConcurrentHashMap<AppVersion, ApplicationMetadata>();

	public KonyAppCache() {
		super(new JavaScriptEngineWrapper());
	}

	/**
	 * The app cache set by the single-tenant bean builder, or null before one is built.
	 */
	public static AppCache getInstance() {
		return instance;
	}

	public static void setInstance(Cacheable appCache) {
		instance = (AppCache) appCache;
	}

	/**
	 * The metadata of the app version, or null when it is not loaded.
	 */
	@Override
	public ApplicationMetadata getAppMetadata(AppVersion appVersion) {
		return appMetadataByVersion.get(appVersion);
	}

	@Override
	public Set<AppVersion> getAllKeys() {
		return appMetadataByVersion.keySet();
	}

	/**
	 * Also registers the version, since this cache holds every version of its apps.
	 */
	@Override
	public void addAppMetadata(AppVersion appVersion, ApplicationMetadata appMetadata) {
		super.addAppMetadata(appVersion, appMetadata);
		appMetadataByVersion.put(appVersion, appMetadata);
		getServiceVersionCache().putVersion(appVersion);
	}

	@Override
	public void remove(AppVersion appVersion) {
		super.remove(appVersion);
		appMetadataByVersion.remove(appVersion);
	}
}
