/*
 * Base class for the asset managers. The final loadAsset wraps the subclass hook loadAssetCore and
 * logs any exception instead of propagating it, so a bad asset never interrupts the caller.
 * Whether loading is allowed is decided once here: always in single-tenant mode, and in
 * multi-tenant mode only when a subclass overrides isMultiTenantSupported to return true.
 */
package com.solvavo.middleware.asset;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.registry.ModifiableAppCache;
import com.solvavo.middleware.utilities.TenantUtilities;

import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

abstract class AbstractAssetManager implements AssetManager {

  private static final Logger LOGGER = Logger.getLogger(AbstractAssetManager.class);

  @Override
  public final void loadAsset(String assetName, AppVersion appIdVersion, byte[] assetData, ModifiableAppCache appCache,
                              DataAdapterCache dataAdapterCache) {
    try {
      // Exceptions are logged with the asset name and swallowed; callers cannot tell from the
      // return value whether loading succeeded.
      loadAssetCore(assetName, appIdVersion, assetData, appCache, dataAdapterCache);
    }
    catch (Exception ex) {
      LOGGER.error("Failed to load asset: " + assetName, ex);
    }
  }

   /**
    * No-op by default; subclasses that cache assets outside the app metadata override it.
    */
   @Override
  public void clearAssetCache(ModifiableAppCache appCache, AppVersion appVersion) {
  }

  @Override
  public final boolean isLoadingSupported() {
    // For example, in multi-tenant mode a subclass that keeps the default false reports that
    // loading is not supported.
    return !TenantUtilities.isMultiTenant() || isMultiTenantSupported();
  }

  protected boolean isMultiTenantSupported() {
    return false;
  }

  protected abstract void loadAssetCore(String assetName, AppVersion appIdVersion, byte[] assetData, ModifiableAppCache appCache,
                                        DataAdapterCache dataAdapterCache) throws Exception;

  /**
   * Decodes the bytes as UTF-8, whatever encoding the asset was written in.
   */
  protected String byteToString(byte[] assetData) {
    return new String(assetData, StandardCharsets.UTF_8);
  }
}
