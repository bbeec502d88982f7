/*
 * Stores data-adapter asset bytes either per application or as shared assets, depending on the
 * asset name. In both cases it then marks the application version as updated in the data-adapter
 * cache.
 */
package com.solvavo.middleware.asset;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.registry.ModifiableAppCache;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;

class DataAdapterAssetManager extends AbstractAssetManager {

  private final String assetType;

  public DataAdapterAssetManager(String assetType) {
    this.assetType = assetType;
  }

  @Override
  protected void loadAssetCore(String assetName, AppVersion appIdVersion, byte[] assetData, ModifiableAppCache appCache,
                               DataAdapterCache dataAdapterCache) {
    ApplicationMetadata appMetadata = (ApplicationMetadata) appCache.getAppMetadata(appIdVersion);
    // Names that begin with the app id are treated as app-specific. For app "A1" version "1.0",
    // "A1_1_0_conn.jar" is stored under "conn.jar". A name that starts with "A1" but lacks the
    // full prefix keeps its whole name.
    if (assetName.startsWith(appMetadata.getApplicationVersion().getAppId())) {
      String assetKey = AssetUtil.removeAssetPrefix(assetName, appMetadata.getApplicationVersion().getAppId(),
              appMetadata.getApplicationVersion().getVersion());
      appMetadata.putAsset(assetType, assetKey, assetData);
    } else {
      // All other names go to the shared store under their full name.
      appCache.putSharedAsset(assetType, assetName, assetData);
    }
    dataAdapterCache.getUpdatedAssets().add(appMetadata.getApplicationVersion());
  }

  @Override
  public boolean isMultiTenantSupported() {
    return true;
  }
}
