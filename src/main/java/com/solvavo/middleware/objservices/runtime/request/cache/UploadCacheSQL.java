package com.solvavo.middleware.objservices.runtime.request.cache;

/**
 * The statements on the three upload cache tables (upload_cache_0 to upload_cache_2, one per day
 * in rotation). Every value is a parameter.
 */
public enum UploadCacheSQL {

  TABLE0("upload_cache_0"), TABLE1("upload_cache_1"), TABLE2("upload_cache_2");

  private final String tableName;

  UploadCacheSQL(String tableName) {
    this.tableName = tableName;
  }

  String getTableName() {
    return tableName;
  }

  /**
   * Response, first hit time and error flag of a hash over all three tables, newest first; one
   * parameter per table, each the hash.
   */
  public static String getSelectSQL() {
    StringBuilder sql = new StringBuilder();
    for (UploadCacheSQL table : values()) {
      if (sql.length() > 0) {
        sql.append(" UNION ALL ");
      }
      sql.append("SELECT response, first_hit_time, is_error FROM ").append(table.tableName)
          .append(" WHERE request_hash = ?");
    }
    return sql.append(" ORDER BY first_hit_time DESC").toString();
  }

  /**
   * Parameters: hash, first hit time.
   */
  public String getInsertSQL() {
    return "INSERT INTO " + tableName + " (request_hash, first_hit_time) VALUES (?, ?)";
  }

  /**
   * Parameters: response, error flag, hash.
   */
  public String getUpdateSQL() {
    return "UPDATE " + tableName + " SET response = ?, is_error = ? WHERE request_hash = ?";
  }

  /**
   * Parameter: hash.
   */
  public String getDeleteSQL() {
    return "DELETE FROM " + tableName + " WHERE request_hash = ?";
  }
}
