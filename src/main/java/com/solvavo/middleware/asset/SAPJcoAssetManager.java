/*
 * Parses an SAP JCo asset as Java properties and stores the Properties object in the app metadata
 * under the SAPJCO type. The key is the asset name with the app prefix removed. The class does not
 * override isMultiTenantSupported, so in multi-tenant mode isLoadingSupported reports false.
 */
package com.solvavo.middleware.asset;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.common.PropertiesHelper;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.registry.ModifiableAppCache;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class SAPJcoAssetManager extends AbstractAssetManager {

  @Override
  protected void loadAssetCore(String assetName, AppVersion appIdVersion, byte[] assetData, ModifiableAppCache appCache,
                               DataAdapterCache dataAdapterCache)  throws IOException {
    // An IOException from the stream handling propagates to the base loadAsset, which logs and
    // swallows it.
    ApplicationMetadata appMetadata = (ApplicationMetadata) appCache.getAppMetadata(appIdVersion);
    loadAsset(assetName, assetData, appMetadata);
  }

  private void loadAsset(String assetName, byte[] assetData, ApplicationMetadata appMetadata) throws IOException {
    // The prefix is built from the app id and the version with dots turned into underscores. A
    // name without that prefix is used unchanged.
    String assetNameKey = AssetUtil.removeAssetPrefix(assetName, appMetadata.getApplicationVersion().getAppId(), appMetadata.getApplicationVersion().getVersion());
    try (InputStream inputStream = new ByteArrayInputStream(assetData)) {
      Properties properties = PropertiesHelper.loadQuietlyAndCloseStream(inputStream);
      appMetadata.putAsset(AssetType.SAPJCO.getType(), assetNameKey, properties);
    }
  }
}
