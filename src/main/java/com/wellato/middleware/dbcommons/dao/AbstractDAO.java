package com.wellato.middleware.dbcommons.dao;

import com.solvavo.middleware.environment.MiddlewareDbManager;
import com.solvavo.middleware.exceptions.MiddlewareDbException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Base of the DAOs: connections come from the admin data source, switched to a tenant schema when
 * one is given.
 */
abstract class AbstractDAO {

    /**
     * @param schemaName tenant schema, or blank for the admin database itself
     * @return an open connection the caller must close
     */
    protected Connection getConnection(String schemaName) throws SQLException {
        if (MiddlewareDbManager.getAdminDataSource() == null) {
            throw new SQLException("Admin data source " + MiddlewareDbManager.getAdminJNDIName() + " is not available");
        }
        try {
            return MiddlewareDbManager.getConnectionForSingleOrMultiTenanancy(schemaName);
        } catch (MiddlewareDbException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }
}
