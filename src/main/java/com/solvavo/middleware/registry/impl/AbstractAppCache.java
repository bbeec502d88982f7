package com.solvavo.middleware.registry.impl;

import com.wellato.mapper.javascript.JavaScriptEngineWrapper;
import com.wellato.mobilefabric.rest.ResourceTracer;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.commons.vo.AppVersionTime;
import com.solvavo.middleware.api.processor.impl.ProcessorInfo;
import com.solvavo.middleware.frontendurls.FrontendResourceIdentifier;
import com.solvavo.middleware.registry.ModifiableAppCache;
import com.solvavo.middleware.registry.ServiceVersionCache;

import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * What every app cache shares: the script holder, the version cache, shared assets, app diffs and
 * the front-end url mappings with their resource tracer. Subclasses decide where the app metadata
 * is kept.
 */
public abstract class AbstractAppCache implements ModifiableAppCache {

	private static final Logger LOGGER = Logger.getLogger(AbstractAppCache.class);

	private final JavaScriptEngineWrapper javaScriptEngineWrapper;
	private final ServiceVersionCache serviceVersionCache = new ServiceVersionCache();
	private final Map<String, Map<String, Object>> sharedAssetsByType = new ConcurrentHashMap<String, Map<String, Object>>();
	private final Map<AppVersionTime, String> appDiffResults = new ConcurrentHashMap<AppVersionTime, String>();
	private volatile FrontendResourceIdentifier frontendResourceIdentifier;
	private volatile ResourceTracer resourceTracer;

	public AbstractAppCache(JavaScriptEngineWrapper javaScriptEngineWrapper) {
		this.javaScriptEngineWrapper = javaScriptEngineWrapper;
		initializeFrontendResourceTracer(new FrontendResourceIdentifier(this));
	}

	@Override
	public abstract ApplicationMetadata getAppMetadata(AppVersion appVersion);

	/**
	 * Adds or replaces the metadata of an app version; subclasses store it and call this.
	 */
	@Override
	public void addAppMetadata(AppVersion appVersion, ApplicationMetadata appMetadata) {
		LOGGER.debug("Adding app metadata of " + appVersion);
	}

	/**
	 * Forgets the version and the diffs of the app version; subclasses drop its metadata and call
	 * this.
	 */
	@Override
	public void remove(AppVersion appVersion) {
		LOGGER.debug("Removing " + appVersion + " from the version cache and app diffs");
		serviceVersionCache.remove(appVersion);
		appDiffResults.keySet().removeIf(key -> new AppVersion(key.getAppId(), key.getVersion()).equals(appVersion));
	}

	/**
	 * The highest version of the app as the version cache knows it; asked when the version cache
	 * does not know the app. Subclasses that can load versions on demand override it.
	 */
	protected String getHighestVersion(String appId) {
		return serviceVersionCache.getHighestVersion(appId);
	}

	/**
	 * The highest version of the app (in ServiceVersionCache.VERSION_ORDER), or null when none is
	 * known or the app id is blank.
	 */
	@Override
	public String getRuntimeVersion(String appId) {
		if (StringUtils.isBlank(appId)) {
			return null;
		}
		if (serviceVersionCache.contains(appId)) {
			return serviceVersionCache.getHighestVersion(appId);
		}
		return getHighestVersion(appId);
	}

	@Override
	public ServiceVersionCache getServiceVersionCache() {
		return serviceVersionCache;
	}

	@Override
	public JavaScriptEngineWrapper getJavaScriptEngineWrapper() {
		return javaScriptEngineWrapper;
	}

	/**
	 * The live map of shared assets of the type, by name (empty when none was loaded).
	 */
	@Override
	public Map<String, Object> getSharedAssetMapByType(String type) {
		return sharedAssetsByType.computeIfAbsent(type, key -> new ConcurrentHashMap<String, Object>());
	}

	@Override
	public void putSharedAsset(String assetType, String assetName, byte[] assetData) {
		getSharedAssetMapByType(assetType).put(assetName, assetData);
	}

	@Override
	public String getAppDiffResult(AppVersion appVersion, Timestamp timeStamp) {
		return appDiffResults.get(new AppVersionTime(appVersion.getAppId(), appVersion.getVersion(), timeStamp));
	}

	@Override
	public void putAppDiffResult(AppVersion appVersion, Timestamp timestamp, String appDiffResult) {
		appDiffResults.put(new AppVersionTime(appVersion.getAppId(), appVersion.getVersion(), timestamp), appDiffResult);
	}

	/**
	 * The time the app content was last reloaded, or null for an unknown app.
	 */
	@Override
	public Timestamp getTimestamp(AppVersion appVersion) {
		ApplicationMetadata appMetadata = getAppMetadata(appVersion);
		return appMetadata != null ? appMetadata.getTimestamp() : null;
	}

	/**
	 * The processors of "object:verb" of the app version, or null.
	 */
	@Override
	public ProcessorInfo getProcessorMetadata(AppVersion appVersion, String serviceObjectVerb) {
		ApplicationMetadata appMetadata = getAppMetadata(appVersion);
		return appMetadata != null ? appMetadata.getProcessorInfo(serviceObjectVerb) : null;
	}

	@Override
	public ResourceTracer getResourceTracer() {
		return resourceTracer;
	}

	@Override
	public FrontendResourceIdentifier getFrontendResourceIdentifier() {
		return frontendResourceIdentifier;
	}

	/**
	 * Makes the given mappings current and rebuilds the resource tracer from them.
	 */
	@Override
	public void initializeFrontendResourceTracer(FrontendResourceIdentifier frontendResourceIdentifier) {
		this.resourceTracer = frontendResourceIdentifier.buildResourceTracer();
		this.frontendResourceIdentifier = frontendResourceIdentifier;
	}
}
