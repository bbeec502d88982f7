/*
 * Contract for handlers of one asset kind: they load a named asset's bytes into the app and
 * data-adapter caches, clear cached assets for an app version, and report whether loading is
 * allowed in the current tenant mode.
 */
package com.solvavo.middleware.asset;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.registry.ModifiableAppCache;

public interface AssetManager {

  void loadAsset(String assetName, AppVersion appIdVersion, byte[] assetData, ModifiableAppCache appCache, DataAdapterCache dataAdapterCache);

  void clearAssetCache(ModifiableAppCache appCache, AppVersion appVersion);

  boolean isLoadingSupported();

 }
