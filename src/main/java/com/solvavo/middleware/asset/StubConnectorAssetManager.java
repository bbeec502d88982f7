/*
 * Stores a stub connector asset as UTF-8 text under the "STUB" type, and allows loading in
 * multi-tenant mode.
 */
package com.solvavo.middleware.asset;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.registry.ModifiableAppCache;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;

class StubConnectorAssetManager extends AbstractAssetManager {

  @Override
  protected void loadAssetCore(String assetName, AppVersion appIdVersion, byte[] assetData, ModifiableAppCache appCache,
                               DataAdapterCache dataAdapterCache) {
    ApplicationMetadata appMetadata = (ApplicationMetadata) appCache.getAppMetadata(appIdVersion);
    // Unlike the DSL and SAP JCo managers, this uses the full asset name as the key, without
    // removing the app prefix.
    appMetadata.putAsset(AssetType.STUB.getType(), assetName, byteToString(assetData));
  }

  @Override
  public boolean isMultiTenantSupported() {
    return true;
  }
}
