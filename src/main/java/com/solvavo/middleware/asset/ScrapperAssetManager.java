/*
 * Stores a DSL asset as UTF-8 text in the app metadata under the "DSL" type, keyed by the asset
 * name with the app prefix removed. Multi-tenant support is left at the default false.
 */
package com.solvavo.middleware.asset;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.registry.ModifiableAppCache;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;

class ScrapperAssetManager extends AbstractAssetManager {

  @Override
  protected void loadAssetCore(String assetName, AppVersion appIdVersion, byte[] assetData, ModifiableAppCache appCache,
                               DataAdapterCache dataAdapterCache) {
    ApplicationMetadata appMetadata = (ApplicationMetadata) appCache.getAppMetadata(appIdVersion);
    loadAsset(assetName, assetData, appMetadata);
  }

  private void loadAsset(String assetName, byte[] assetData, ApplicationMetadata appMetadata) {
    String assetNameKey = AssetUtil.removeAssetPrefix(assetName, appMetadata.getApplicationVersion().getAppId(), appMetadata.getApplicationVersion().getVersion());
    appMetadata.putAsset(AssetType.SCRAPPER.getType(), assetNameKey, byteToString(assetData));
  }
}
