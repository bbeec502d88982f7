package com.solvavo.middleware.environment;

import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.exceptions.MiddlewareDbException;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class provides utility methods for handling the DB connectivity
 *
 */
public final class MiddlewareDbManager {

    private static final Logger LOGGER = Logger.getLogger(MiddlewareDbManager.class);

    /**
     * Filled on the first getAdminDataSource call. A null lookup result is not kept, so the next
     * call retries.
     */
    private static DataSource adminDataSource = null;
    /**
     * Built at class load. If this fails, it stays null and getInitialContext retries on later
     * calls.
     */
    private static InitialContext context = getInitialContext();

    /**
     * Obtain data source for a DB specified by datasource Name
     *
     * @param dataSourceName Data source Name
     * @return Data source instance
     */
    public static DataSource getDataSource(String dataSourceName) {

        DataSource dataSourceObject = null;

        String actualJndiName = dataSourceName;
        LOGGER.debug("Inside getDataSource method.");

        // A blank name returns null without any lookup.
        if (StringUtils.isNotBlank(dataSourceName)) {
            // Only a name without a "java:comp/env/" prefix and without ':' gets the prefix. For
            // example, "jdbc/admin" is tried first as "java:comp/env/jdbc/admin".
            if (!dataSourceName.startsWith("java:comp/env/") && dataSourceName.indexOf(':') == -1) {
                dataSourceName = "java:comp/env/" + dataSourceName;
                dataSourceObject = getDataSourceObject(dataSourceName);
            }

            // Falls back to the name exactly as passed in, covering both a failed prefixed lookup
            // and a name that was never prefixed.
            if (dataSourceObject == null) {
                dataSourceObject = getDataSourceObject(actualJndiName);
                if (dataSourceObject == null) {
                    // Logs the possibly prefixed name, not the original one.
                    LOGGER.error("Unable to get data source for " + dataSourceName);
                }
            }
        }
        return dataSourceObject;
    }

    /**
     * Get DB connection for the specified datasource
     *
     * @param dataSource data source
     * @return Connection instance
     * @throws MiddlewareDbException
     */
    public static Connection getConnection(DataSource dataSource) throws MiddlewareDbException {
        Connection dbConnection = null;
        LOGGER.trace(" Getting DB connection");

        // A null data source yields a null connection instead of an exception, so callers must
        // check the result.
        if (dataSource != null) {
            LOGGER.trace(" Datasource obtained");

            try {
                dbConnection = dataSource.getConnection();
            } catch (SQLException e) {
                LOGGER.error("Error getting the connection Object for the provided data source", e);
                // Every SQLException is reported under code "14048".
                throw new MiddlewareDbException("14048", e.getMessage(),
                        e);
            }
        }
        return dbConnection;
    }

    /**
     * Gets an admin DB connection; when a tenant identifier is given, the
     * connection is switched to that tenant's schema.
     *
     * @param tenantIdentifier the tenant identifier
     * @return the connection for single or multi tanancy
     * @throws MiddlewareDbException the middleware db exception
     */
    public static Connection getConnectionForSingleOrMultiTenanancy(final String tenantIdentifier)
            throws MiddlewareDbException {
        Connection connection = getConnection(getAdminDataSource());
        // A blank tenant keeps the connection's default catalog; without an admin data source the
        // connection is null, as getConnection gives it.
        if (connection != null && StringUtils.isNotBlank(tenantIdentifier)) {
            LOGGER.debug(String.format("Getting connection with schema name : %s", tenantIdentifier));
            try {
                // The tenant schema is chosen by catalog. A failure is reported under the same
                // "14048" code as connection errors.
                connection.setCatalog(tenantIdentifier);
            } catch (SQLException e) {
                LOGGER.error("Exception while getting connection for schema ", e);
                Closer.closeQuietly(connection);
                throw new MiddlewareDbException("14048", e.getMessage(), e);
            }
        }
        return connection;
    }

    /**
     * Validate the DB connectivity for given datasource Name
     *
     * @param dataSourceName Data source name
     * @return true/false
     */
    public static boolean validateDBConnection(String dataSourceName) {
        // Returns false when the name does not resolve, the connection fails, or it is null. The
        // connection is always closed before returning.
        DataSource ds = getDataSource(dataSourceName);
        boolean success = false;
        if (ds != null) {
            Connection connection = null;
            try {
                connection = getConnection(ds);
                success = (connection != null);
            } catch (MiddlewareDbException ex) {
                LOGGER.error("FATAL ERRROR: unable to connect to DB " + dataSourceName, ex);
            } finally {
                Closer.closeQuietly(connection);
            }
        }
        return success;
    }

    /**
     * Get initial context
     *
     * @return the shared initial context, or null if it could not be built
     */
    public static synchronized InitialContext getInitialContext() {
        // Synchronized so concurrent callers share one InitialContext. Returns null while
        // construction keeps failing.
        if (context == null) {
            try {
                context = new InitialContext();
            } catch (NamingException ex) {
                LOGGER.error("ERROR : Error while building the Initial Context ", ex);

            }

        }
        return context;
    }

    /**
     * Method used to fetch the admin data source.
     * @return the admin data source
     */
    public static DataSource getAdminDataSource() {
        if (adminDataSource == null) {
            adminDataSource = getDataSource(getAdminJNDIName());
        }
        return adminDataSource;
    }

    /**
     * Method used to fetch JNDI name of Admin DB
     *
     * @return adminJndiName- String
     */
    public static String getAdminJNDIName() {
        // admindb.jndi.name takes precedence. SERVER_ADMIN_JNDI_NAME is read only when it is
        // blank. If both are blank, getDataSource returns null.
        String jndiName = ConfigUtility.getServerConsoleProperty("admindb.jndi.name");
        if (StringUtils.isBlank(jndiName)) {
            jndiName = ConfigUtility.getServerConsoleProperty("SERVER_ADMIN_JNDI_NAME");
        }
        return jndiName;
    }

    /**
     * Method used to fetch JNDI name of Reports DB
     *
     * @return reportsJndiName- String
     */
    public static String getReportsJNDIName() {
        // reportsdb.jndi.name takes precedence. SERVER_REPORTS_JNDI_NAME is read only when it is
        // blank.
        String jndiName = ConfigUtility.getServerConsoleProperty("reportsdb.jndi.name");
        if (StringUtils.isBlank(jndiName)) {
            jndiName = ConfigUtility.getServerConsoleProperty("SERVER_REPORTS_JNDI_NAME");
        }
        return jndiName;
    }

    /**
     * This method exposes API to get DB connection.
     *
     * @param jdbcUrl DB URL
     * @param userName User name
     * @param password password
     * @return Connection object
     * @throws SQLException
     */
    public static Connection getConnection(String jdbcUrl, String userName, String password) throws SQLException {

        // Bypasses JNDI entirely. The caller owns the returned connection and must close it.
        return DriverManager.getConnection(jdbcUrl, userName, password);
    }

    /**
     * This private method is used to get the data source object for specified datasource name
     *
     * @param dataSourceName Data source name
     * @return Data source object
     */
    private static DataSource getDataSourceObject(String dataSourceName) {
        DataSource dsObject = null;

        InitialContext initialContext = getInitialContext();
        if (initialContext == null) {
            return null;
        }
        try {
            dsObject = (DataSource) initialContext.lookup(dataSourceName);
            LOGGER.debug("Middleware DB Data Source obtained for " + dataSourceName);
        } catch (NamingException e) {
            // Logged only at debug, because a miss on the prefixed name is expected before
            // getDataSource falls back to the original name.
            LOGGER.debug("Naming Exception occurred", e);
        }
        return dsObject;
    }

    /**
     * Hide public constructor
     */
    private MiddlewareDbManager() {
    }

}
