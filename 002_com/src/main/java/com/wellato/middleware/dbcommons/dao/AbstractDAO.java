package com.wellato.middleware.dbcommons.dao;

import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.environment.MiddlewareDbManager;
import com.solvavo.middleware.exceptions.MiddlewareDbException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;

/**
 * Base of the DAOs: connections come from the admin data source (JNDI name in
 * admindb.jndi.name), switched to a tenant schema when one is given.
 */
abstract class AbstractDAO {

    /**
     * @param schemaName tenant schema (catalog), or blank for the admin database itself
     * @return an open connection the caller must close
     * @throws SQLException when there is no admin data source or no connection can be made
     */
    protected Connection getConnection(String schemaName) throws SQLException {
        Connection connection;
        try {
            connection = MiddlewareDbManager.getConnection(MiddlewareDbManager.getAdminDataSource());
        } catch (MiddlewareDbException e) {
            throw new SQLException(e.getMessage(), e);
        }
        if (connection == null) {
            throw new SQLException("Admin data source " + MiddlewareDbManager.getAdminJNDIName() + " is not available");
        }
        if (StringUtils.isNotBlank(schemaName)) {
            try {
                connection.setCatalog(schemaName);
            } catch (SQLException e) {
                Closer.closeQuietly(connection);
                throw e;
            }
        }
        return connection;
    }
}
