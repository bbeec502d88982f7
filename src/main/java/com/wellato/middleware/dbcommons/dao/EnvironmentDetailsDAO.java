/*
 * Reads name/value property rows and hands each pair to a caller-supplied BiConsumer instead of
 * building a map. The environment rows come from the admin database's server_environment table,
 * either all of them or only one tenant's. The configuration rows come from a tenant schema's own
 * table. Both methods take a connection from AbstractDAO and close the result set, statement and
 * connection in finally, so the consumer receives plain strings and never the open cursor.
 */
package com.wellato.middleware.dbcommons.dao;

import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.common.TenantConstants;
import com.solvavo.middleware.config.ConfigTableConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.function.BiConsumer;

import org.apache.commons.lang.StringUtils;

/**
 * Reads the environment properties (server_environment) and a tenant schema's own configuration.
 */
public class EnvironmentDetailsDAO extends AbstractDAO {

    private static final String SELECT_ENVIRONMENT = "select prop_name, prop_value from server_environment";

    /**
     * Reuses the base select and only adds the tenant filter, so both variants return the same
     * prop_name and prop_value columns.
     */
    private static final String SELECT_TENANT_ENVIRONMENT = SELECT_ENVIRONMENT + " where tenant_identifier = ?";

    private static final String SELECT_TENANT_CONFIGURATION = "select " + ConfigTableConstants.COL_PROP_NAME + ", "
            + ConfigTableConstants.COL_PROP_VALUE + " from " + ConfigTableConstants.TABLE_NAME;

    /**
     * Hands every environment property to the consumer as (name, value). A tenant gets only its
     * rows, followed by ("tenant_identifier", tenantId) when it has any.
     */
    public void getEnvironmentDetails(String tenantId, BiConsumer<String, String> propsUpdater) throws SQLException {
        // isNotBlank treats null, empty and whitespace-only ids alike, so an id of "  " takes the
        // unfiltered query and gets no identifier pair appended.
        boolean forTenant = StringUtils.isNotBlank(tenantId);
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            // Environment rows are always read through the admin connection; tenants are told
            // apart only by the tenant_identifier column.
            connection = getConnection(null);
            if (forTenant) {
                statement = connection.prepareStatement(SELECT_TENANT_ENVIRONMENT);
                statement.setString(1, tenantId);
            } else {
                statement = connection.prepareStatement(SELECT_ENVIRONMENT);
            }
            rs = statement.executeQuery();
            boolean found = false;
            while (rs.next()) {
                found = true;
                propsUpdater.accept(rs.getString("prop_name"), rs.getString("prop_value"));
            }
            // With zero matching rows the tenant's identifier is not sent either, so an unknown
            // tenant leaves the consumer untouched.
            if (forTenant && found) {
                propsUpdater.accept(TenantConstants.TENANT_IDENTIFIER, tenantId);
            }
        } finally {
            Closer.closeAllQuietly(rs, statement, connection);
        }
    }

    /**
     * Hands every property of the tenant schema's server_configuration table to the consumer.
     */
    public void getTenantSpecificConfigurationProperties(String tenantId, String schemaName,
            BiConsumer<String, String> propsUpdater) throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            // The connection is switched to schemaName, so the unqualified configuration table
            // name in the query resolves inside that schema.
            connection = getConnection(schemaName);
            statement = connection.prepareStatement(SELECT_TENANT_CONFIGURATION);
            rs = statement.executeQuery();
            while (rs.next()) {
                // Columns are read by position because the select list names them through
                // ConfigTableConstants; position 1 is the name and 2 the value.
                propsUpdater.accept(rs.getString(1), rs.getString(2));
            }
        } finally {
            Closer.closeAllQuietly(rs, statement, connection);
        }
    }
}
