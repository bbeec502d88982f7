package com.solvavo.middleware.objservices.runtime.request.cache;

/**
 * The day slots of the upload cache rotation (epoch day % 3): the table a slot writes to and the
 * statement that empties it when its day begins.
 */
public enum UploadCachePurge {

  TABLE0(UploadCacheSQL.TABLE0), TABLE1(UploadCacheSQL.TABLE1), TABLE2(UploadCacheSQL.TABLE2);

  private final UploadCacheSQL dmlTable;

  UploadCachePurge(UploadCacheSQL dmlTable) {
    this.dmlTable = dmlTable;
  }

  public String getTruncateTable() {
    return "TRUNCATE TABLE " + dmlTable.getTableName();
  }

  public UploadCacheSQL getDMLTable() {
    return dmlTable;
  }
}
