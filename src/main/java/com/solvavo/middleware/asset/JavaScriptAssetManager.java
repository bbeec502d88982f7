/*
 * Loads script assets into the app cache's JavaScript engine under a namespace equal to the app
 * version's string form. Clearing removes that whole namespace, so every script loaded for a
 * version is dropped together.
 */
package com.solvavo.middleware.asset;

import com.wellato.mapper.javascript.JavaScriptEngineWrapper;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.registry.ModifiableAppCache;

class JavaScriptAssetManager extends AbstractAssetManager {

  @Override
  protected void loadAssetCore(String assetName, AppVersion appVersion, byte[] assetData,
                               ModifiableAppCache appCache, DataAdapterCache dataAdapterCache) {
    // Every script for the same version goes into one namespace; unlike clearAssetCache, this does
    // not check the wrapper for null.
    appCache.getJavaScriptEngineWrapper().addScriptByNamespace(appVersion.toString(), byteToString(assetData));
  }

  @Override
  public void clearAssetCache(ModifiableAppCache appCache, AppVersion appVersion) {
    JavaScriptEngineWrapper engineWrapper = appCache.getJavaScriptEngineWrapper();
    // The wrapper may be absent, in which case there is nothing to clear.
    if (engineWrapper != null) {
      engineWrapper.removeScriptsByNamespace(appVersion.toString());
    }
  }

  @Override
  public boolean isMultiTenantSupported() {
    return true;
  }
}
