/*
 * Registry of asset kinds, with an enum-like set of fixed constants plus ad-hoc data-adapter
 * kinds. Each kind carries a name, a shared flag and an optional factory for its AssetManager.
 * Lookups ignore case; an unknown name becomes a new shared data-adapter kind, and a kind without
 * a factory is handled by a DataAdapterAssetManager.
 */
package com.solvavo.middleware.asset;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

public class AssetType {

  public static final AssetType JAVASCRIPT = new AssetType("JS", true, () -> new JavaScriptAssetManager());
  public static final AssetType SCRAPPER   = new AssetType("DSL", false, () -> new ScrapperAssetManager());
  public static final AssetType SAPJCO     = new AssetType("SAPJCO", false, () -> new SAPJcoAssetManager());
  /**
   * Has no supplier, so getAssetManager returns a DataAdapterAssetManager for "FLYWAY".
   */
  public static final AssetType FLYWAY     = new AssetType("FLYWAY", false, null);
  public static final AssetType STUB       = new AssetType("STUB", false, () -> new StubConnectorAssetManager());

  /**
   * Must follow the constants: static initializers run in textual order, so the constants are
   * non-null when initAllAssetTypes runs.
   */
  private static final Map<String, AssetType> ALL = initAllAssetTypes();

  private final String type;
  private final boolean isShared;
  private final Supplier<AssetManager> assetManagerSupplier;

  private AssetType(String type, boolean isShared, Supplier<AssetManager> assetManagerSupplier) {
    this.type = type;
    this.isShared = isShared;
    this.assetManagerSupplier = assetManagerSupplier;
  }

  public String getType() {
    return type;
  }

  public boolean isShared() {
    return this.isShared;
  }

  public boolean isDataAdapterType() {
    // True only for kinds outside the five registered names, i.e. those built by
    // getDataAdapterType.
    return !ALL.containsKey(getType());
  }

  @Override
  public String toString() {
    return getType();
  }

  public static AssetType getByType(String assetType) {
    // For example, "js" returns JAVASCRIPT, while an unknown name returns a new instance on every
    // call, so identity comparison does not work for those kinds.
    return ALL.containsKey(assetType) ? ALL.get(assetType) : getDataAdapterType(assetType);
  }

  public static AssetManager getAssetManager(String assetType) {
    AssetType assetTypeEnum = getByType(assetType);
    // A new manager is created on every call.
    return assetTypeEnum.assetManagerSupplier != null ? assetTypeEnum.assetManagerSupplier.get() : new DataAdapterAssetManager(assetType);
  }

  private static Map<String, AssetType> initAllAssetTypes() {
    // The case-insensitive comparator makes containsKey and get ignore case.
    Map<String, AssetType> all = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    for (AssetType assetType : new AssetType[]{JAVASCRIPT, SCRAPPER, SAPJCO, FLYWAY, STUB}) {
      all.put(assetType.getType(), assetType);
    }
    return all;
  }

  private static AssetType getDataAdapterType(String type) {
    return new AssetType(type, true, null);
  }
}
