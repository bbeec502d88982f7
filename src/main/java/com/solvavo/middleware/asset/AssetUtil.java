package com.solvavo.middleware.asset;

import org.apache.commons.lang.StringUtils;

/**
 * Class to support various asset-related computations.
 *
 */
public final class AssetUtil {

  private AssetUtil() {
  }

  /**
   * Retrieves the prefix to be applied on an asset, given the appId and version.
   *
   * @param appId
   * @param version
   * @return
   */
  public static String getAssetPrefix(String appId, String version) {
    // Dots in the version become underscores. For example, appId "App" and version "1.0.2" give
    // "App_1_0_2_".
    return new StringBuilder(appId).append("_").append(version.replace(".", "_")).append("_").toString();
  }

  /**
   * Retrieves an asset's name with a prefix removed.
   *
   * @param assetName The asset's name
   * @param appId
   * @param version
   * @return if asset's name doesn't start with this prefix (will happen for the shared
   *         assets), asset's name is returned unchanged
   */
  public static String removeAssetPrefix(String assetName, String appId, String version) {
    String appVersionString = getAssetPrefix(appId, version);
    // A null name is returned as null. Names without this exact prefix are returned unchanged.
    if (assetName != null && assetName.startsWith(appVersionString)) {
      return assetName.substring(appVersionString.length());
    }
    return assetName;
  }

  /**
   * Extracts the file name from a path of an asset existing in an S3 bucket.
   *
   * @param s3FilePath The path of an asset existing in an S3 bucket. This look like ../connectors/dataadapters/adapter.so
   * @return the file name. Eg: adapter.so.
   */
  public static String removePathFromS3FileName(String s3FilePath) {
    // Null and empty are returned as is. With no "/", lastIndexOf gives -1 and the whole name is
    // kept. "a/b/adapter.so" gives "adapter.so".
    return StringUtils.isEmpty(s3FilePath) ? s3FilePath : s3FilePath.substring(s3FilePath.lastIndexOf("/") + 1);
  }
}
