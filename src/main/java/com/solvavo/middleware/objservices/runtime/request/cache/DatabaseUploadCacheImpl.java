/*
 * Stores and reads upload request records in a rotating database table, keyed by a request hash
 * and tied to the time the request was first seen. Inserting a request asks PurgeWithRotation for
 * today's table, which may first call back into truncateTable. Updating the response or deleting
 * the entry instead maps the first hit time to the table of that day. Each write goes through
 * executeUpsert, which opens a connection, binds one statement in a manual transaction and
 * commits. Any failure is logged and rethrown as an ObjectServicesException with code 500212 and
 * status 500.
 */
package com.solvavo.middleware.objservices.runtime.request.cache;

import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.environment.MiddlewareDbManager;
import com.solvavo.middleware.exceptions.MiddlewareDbException;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.exceptions.ObjectServicesException;
import com.solvavo.middleware.utilities.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class DatabaseUploadCacheImpl implements UploadCacheService {

  private static final Logger LOGGER = Logger.getLogger(DatabaseUploadCacheImpl.class);
  /**
   * Passed on every connection request; apart from this the instance holds no state, so the table
   * rotation state lives only in PurgeWithRotation.
   */
  private final String schemaName;

  public DatabaseUploadCacheImpl(String schemaName) {
    this.schemaName = schemaName;
  }

  /**
   * Records a new request with no response yet; the hit time stored with it is what later finds
   * the same table again.
   */
  @Override
  public void insertRequestToCache(String hash, long requestHitTime) throws MiddlewareException {
    executeUpsert("insertRequest", hash, null, false, requestHitTime);
  }

  /**
   * requestHitTime must be the first hit time given at insert, since its day selects the table; a
   * time on another day would target another table. The stored response is the compressed and
   * encrypted form of response.toString().
   */
  @Override
  public void updateResponseToCache(String requestHash, Object response, boolean isException, long requestHitTime)
      throws MiddlewareException {
    executeUpsert("updateResponse", requestHash, response, isException, requestHitTime);
  }

  @Override
  public void deleteCacheOnMaxWaitTimeExceeded(String requestHash, long requestHitTime) throws MiddlewareException {
    executeUpsert("deleteCache", requestHash, null, false, requestHitTime);
  }

  /**
   * Binds the same hash to all three parameters of the select and reads only the first row: column
   * 1 is the stored blob, column 2 a long passed to the UploadCache constructor, column 3 the
   * error flag. Returns null when no row matches or no connection was obtained.
   */
  @Override
  public UploadCache getResponseFromCache(String hash) throws ObjectServicesException {
    UploadCache uploadCache = null;
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      con = getConnection();
      if (con != null) {
        pstmt = con.prepareStatement(UploadCacheSQL.getSelectSQL());
        pstmt.setString(1, hash);
        pstmt.setString(2, hash);
        pstmt.setString(3, hash);
        rs = pstmt.executeQuery();
        if (rs.next()) {
          uploadCache = new UploadCache(rs.getLong(2));
          byte[] decompressedBytes = DBUtils.uncompressAndDecrypt(rs.getBlob(1), "gzipdata");
          // A null result leaves the response null rather than an empty string; the bytes are
          // decoded with the platform default charset.
          uploadCache.setResponse(null != decompressedBytes ? new String(decompressedBytes) : null);
          uploadCache.setErrorResponse(rs.getBoolean(3));
        }
      }
    } catch (Exception e) {
      LOGGER.error("Exception while getting response from db cache ", e);
      // This helper always throws, so the method never returns normally after a failure.
      throwExceptionForUploadCacheDBConnection(e);
    } finally {
      Closer.closeAllQuietly(rs, pstmt, con);
    }
    return uploadCache;
  }

  /**
   * Used for inserts; on a new day it truncates the table coming into use before returning it,
   * through this instance's truncateTable.
   */
  public UploadCacheSQL getTableNameForRequest() throws ObjectServicesException {
    return PurgeWithRotation.getInstance().getTableNameAfterTruncate(this);
  }

  /**
   * Maps a first hit time to the table of that calendar day, without truncating anything.
   */
  public UploadCacheSQL getTableNameForUpdateOrDelete(Long firstHitTime) throws ObjectServicesException {
    return PurgeWithRotation.getInstance().getTableNameByFirstHitTime(firstHitTime);
  }

  /**
   * Errors are wrapped like any other failure, so a failed truncate also aborts the insert that
   * triggered it.
   */
  public void truncateTable(String truncateSQL) throws ObjectServicesException {
    Connection con = null;
    PreparedStatement stmt = null;
    try {
      truncateSQL = DBUtils.getDbSpecificTruncateSQL(truncateSQL);
      con = getConnection();
      if (con != null) {
        stmt = con.prepareStatement(truncateSQL);
        stmt.executeUpdate();
      }
    } catch (Exception e) {
      LOGGER.error("Exception while purging the tableName ", e);
      throwExceptionForUploadCacheDBConnection(e);
    } finally {
      Closer.closeAllQuietly(stmt, con);
    }
  }

  /**
   * The operation string selects the statement in getPrepareStatementAfterBinding; with no
   * connection nothing is executed and no error is raised.
   */
  private void executeUpsert(String operation, String requestHash, Object response, boolean isException,
      Long requestResubmitHitTime) throws ObjectServicesException {
	  Connection con = null;
	    PreparedStatement pstmt = null;
    try {
      con = getConnection();

      if (con != null) {
        // Auto-commit is switched off so the single statement is committed explicitly; the finally
        // block turns it back on before the connection is closed.
        con.setAutoCommit(false);
      pstmt = getPrepareStatementAfterBinding(con, operation, requestHash, response, isException, requestResubmitHitTime);
      pstmt.executeUpdate();
      con.commit();
      }
    } catch (Exception e) {
      LOGGER.error("Exception while upserting response to db cache ", e);
      throwExceptionForUploadCacheDBConnection(e);
    } finally {
      // Restoring auto-commit runs even after a failure; its own error is only logged so that
      // closing still happens.
      if (null != con) {
        try {
          con.setAutoCommit(true);
        } catch (SQLException e) {
          LOGGER.error("Exception while setting auto commit in upserting response to db cache", e);
        }
      }
      Closer.closeAllQuietly(pstmt, con);
    }
  }

  /**
   * Resolves the target table before preparing: inserts use today's table, updates and deletes the
   * table for the hit time's day. Each case prepares the statement from that table's SQL.
   */
  private PreparedStatement getPrepareStatementAfterBinding(Connection con, String operation, String requestHash,
      Object response, boolean isException, Long requestResubmitHitTime) throws SQLException, ObjectServicesException {
    PreparedStatement pstmt = null;
    switch (operation) {
      case "insertRequest":
        pstmt = getInsertRequestToCachePStmt(requestHash, requestResubmitHitTime, con,
            getTableNameForRequest().getInsertSQL());
        break;
      case "updateResponse":
        pstmt = getUpdateResponseToCachePStmt(requestHash, response, isException, con,
            getTableNameForUpdateOrDelete(requestResubmitHitTime).getUpdateSQL());
        break;
      case "deleteCache":
        pstmt = getDeleteCacheOnMaxWaitTimeReachedPstmt(requestHash, con,
            getTableNameForUpdateOrDelete(requestResubmitHitTime).getDeleteSQL());
        break;
      default:
        break;
    }
    return pstmt;
  }

  private PreparedStatement getUpdateResponseToCachePStmt(String requestHash, Object response, boolean isException,
      Connection con, String sql) throws SQLException {
    PreparedStatement pstmt = con.prepareStatement(sql);
    // A null response is stored as a null value instead of compressed bytes.
    pstmt.setBytes(1,
        null != response ? DBUtils.compressAndEncrypt(IOUtils.toInputStream(response.toString())) : null);
    pstmt.setBoolean(2, isException);
    // The hash is bound last and is what matches the row to update.
    pstmt.setString(3, requestHash);
    return pstmt;
  }

  private PreparedStatement getInsertRequestToCachePStmt(String hash, long requestHitTime, Connection con, String sql)
      throws SQLException {
    PreparedStatement pstmt = con.prepareStatement(sql);
    pstmt.setString(1, hash);
    pstmt.setLong(2, requestHitTime);

    return pstmt;
  }

  private PreparedStatement getDeleteCacheOnMaxWaitTimeReachedPstmt(String requestHash, Connection con, String sql)
      throws SQLException {
    PreparedStatement pstmt = con.prepareStatement(sql);
    pstmt.setString(1, requestHash);
    return pstmt;
  }

  private Connection getConnection() throws MiddlewareDbException {
    return MiddlewareDbManager.getConnectionForSingleOrMultiTenanancy(schemaName);
  }

  /**
   * Always throws, so the declared return value is never produced; only the original exception's
   * message is carried into the new one.
   */
  private ObjectServicesException throwExceptionForUploadCacheDBConnection(Exception e)
      throws ObjectServicesException {
    String errorMessage = ObjectServicesException.getErrorMessage("500212",
        e.getMessage());
    throw new ObjectServicesException("500212", errorMessage,
        500);
  }
}
