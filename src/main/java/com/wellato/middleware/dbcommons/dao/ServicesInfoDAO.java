/*
 * Provides the admin database's app rows in two shapes. One is full app_info rows, oldest first,
 * handed as an open ResultSet to an MWConsumer. The other is plain (application_id, app_version)
 * pairs for a delete process. The queries reuse ApplicationInfoDAO's column list and served-status
 * condition, so a loader can decode each row with ApplicationInfoDAO.toApplicationInfo. The result
 * set is closed in finally as soon as the callback returns, so loaders must finish reading inside
 * apply.
 */
package com.wellato.middleware.dbcommons.dao;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.common.MWConsumer;
import com.solvavo.middleware.exceptions.MiddlewareException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.function.Consumer;

/**
 * Reads the apps of the admin database: all served ones, or those of a publish/delete process.
 */
public class ServicesInfoDAO extends AbstractDAO {

    private static final String SELECT_SERVED_APPS = "select " + ApplicationInfoDAO.APP_INFO_COLUMNS
            + " from app_info ai where " + ApplicationInfoDAO.SERVED_STATUS_CONDITION + " order by ai.updated_date asc";

    /**
     * This join has no status condition, so a process's apps are returned whatever their
     * app_status is, unlike SELECT_SERVED_APPS.
     */
    private static final String SELECT_PROCESS_APPS = "select " + ApplicationInfoDAO.APP_INFO_COLUMNS
            + " from app_info ai, server_process_services ps where ps.application_id = ai.application_id"
            + " and ps.app_version = ai.app_version and ps.process_id = ? order by ai.updated_date asc";

    /**
     * Only the process table is read, so a version listed for the process is reported even if its
     * app_info row no longer exists.
     */
    private static final String SELECT_PROCESS_APP_VERSIONS = "select application_id, app_version"
            + " from server_process_services where process_id = ?";

    /**
     * Hands the open result set (ApplicationInfoDAO.APP_INFO_COLUMNS, oldest first) to the loader.
     *
     * @param processId the publish process whose apps are wanted, or null for every served app
     */
    public void getServicesWithProcessId(Long processId, MWConsumer<ResultSet, Timestamp> servicesLoader)
            throws SQLException, MiddlewareException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection(null);
            if (processId == null) {
                statement = connection.prepareStatement(SELECT_SERVED_APPS);
                // The two status values fill positions 1 and 2; the returned next index is ignored
                // because this query has no other parameters.
                ApplicationInfoDAO.setServedStatus(statement, 1);
            } else {
                statement = connection.prepareStatement(SELECT_PROCESS_APPS);
                statement.setLong(1, processId);
            }
            rs = statement.executeQuery();
            // A MiddlewareException thrown by the loader propagates to the caller, and the finally
            // block still closes the cursor.
            servicesLoader.apply(rs);
        } finally {
            Closer.closeAllQuietly(rs, statement, connection);
        }
    }

    /**
     * Hands each app version named by the delete process to the consumer.
     */
    public void getDeletedServiceFromProcessId(long processId, Consumer<AppVersion> serviceRemover)
            throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection(null);
            statement = connection.prepareStatement(SELECT_PROCESS_APP_VERSIONS);
            statement.setLong(1, processId);
            rs = statement.executeQuery();
            while (rs.next()) {
                // One AppVersion is built per row, so duplicate rows in the process table lead to
                // repeated calls.
                serviceRemover.accept(new AppVersion(rs.getString("application_id"), rs.getString("app_version")));
            }
        } finally {
            Closer.closeAllQuietly(rs, statement, connection);
        }
    }
}
