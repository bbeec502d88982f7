package com.solvavo.middleware.registry;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;

import java.sql.Timestamp;

/**
 * An app cache the registry loaders fill: app metadata, shared assets and app metadata diffs.
 */
public interface ModifiableAppCache extends AppCache {

	/**
	 * Adds or replaces the metadata of one app version.
	 */
	public void addAppMetadata(AppVersion appVersion, ApplicationMetadata appMetadata);

	/**
	 * Stores an asset that is shared by all apps, under its type and name.
	 */
	public void putSharedAsset(String assetType, String assetName, byte[] assetData);

	/**
	 * Stores the metadata diff of an app version published at the given time.
	 */
	public void putAppDiffResult(AppVersion appVersion, Timestamp timestamp, String appDiffResult);
}
