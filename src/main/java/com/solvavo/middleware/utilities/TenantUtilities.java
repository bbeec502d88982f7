/*
 * Answers tenancy questions from config and request attributes, and refreshes the runtime
 * configuration from the admin database. The request lookups read the "tenantBean" attribute, and
 * the script engine falls back to the "appregistry_Cache" attribute when no bean was set.
 * reloadConfiguration reads every name/value row and writes each changed one into ConfigUtility.
 * Only after closing the JDBC resources does it pass the changed set to the DBConfigSubject
 * observers.
 */
package com.solvavo.middleware.utilities;

import com.wellato.mapper.javascript.JavaScriptEngineWrapper;
import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.common.PropertiesHelper;
import com.solvavo.middleware.common.TenantConstants;
import com.solvavo.middleware.config.ConfigTableConstants;
import com.solvavo.middleware.config.DBConfigSubject;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.environment.MiddlewareDbManager;
import com.solvavo.middleware.exceptions.MiddlewareDbException;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.tenant.TenantBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletRequest;

import org.apache.log4j.Logger;

/**
 * Tenancy helpers: the deployment mode, the tenant of a request and the tenant-level settings.
 */
public final class TenantUtilities {

    private static final Logger LOGGER = Logger.getLogger(TenantUtilities.class);

    /**
     * There is no WHERE clause, so every row of the table is read on each reload; the two columns
     * are read by position, 1 and 2.
     */
    private static final String SELECT_CONFIGURATION = "SELECT " + ConfigTableConstants.COL_PROP_NAME + ", "
            + ConfigTableConstants.COL_PROP_VALUE + " FROM " + ConfigTableConstants.TABLE_NAME;

    /**
     * Single tenant unless KONY_SERVER_IS_SINGLE_TENANT is false.
     */
    public static boolean isMultiTenant() {
        // The default of true means a missing property gives single-tenant mode, so this returns
        // false.
        return !ConfigUtility.getBoolean(TenantConstants.IS_SINGLE_TENANT, true);
    }

    /**
     * The tenant bean the request was given (attribute "tenantBean"), or null.
     */
    @SuppressWarnings("unchecked")
    public static TenantBean<AppCache> getTenantBeanFromRequest(ServletRequest request) {
        // Returns null when the attribute is absent; the generic type is not checked at runtime.
        return (TenantBean<AppCache>) request.getAttribute(TenantConstants.TENANT_BEAN);
    }

    /**
     * The script engine of the tenant bean's app cache, else of the "appregistry_Cache" attribute.
     */
    @SuppressWarnings("unchecked")
    public static JavaScriptEngineWrapper getJavaScriptEngineFromRequest(DataControllerRequest request) {
        TenantBean<AppCache> tenantBean = (TenantBean<AppCache>) request.getAttribute(TenantConstants.TENANT_BEAN);
        // One of the two attributes must be set; with neither, appCache is null and the next line
        // throws NullPointerException.
        AppCache appCache = tenantBean != null ? tenantBean.getAppCache()
                : (AppCache) request.getAttribute("appregistry_Cache");
        return appCache.getJavaScriptEngineWrapper();
    }

    /**
     * The properties of the class path file /conf/cloud.properties, as a new map.
     */
    public static Map<String, String> loadTenantEnvLevelProperties() {
        Properties properties = PropertiesHelper.loadQuietlyFromResource(TenantUtilities.class,
                TenantConstants.CONF_FOLDER + "/" + TenantConstants.CLOUD_PROPERTIES_FILENAME);
        Map<String, String> envProperties = new HashMap<String, String>();
        // stringPropertyNames also covers default properties and skips entries whose key or value
        // is not a String; the copy is a plain HashMap the caller may change.
        for (String name : properties.stringPropertyNames()) {
            envProperties.put(name, properties.getProperty(name));
        }
        return envProperties;
    }

    /**
     * Puts every changed property of the admin server_configuration table into the runtime config
     * and hands the changed ones to the DBConfigSubject observers.
     */
    public static void reloadConfiguration() throws MiddlewareDbException, SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Map<String, Object> updatedMap = new HashMap<String, Object>();
        try {
            connection = MiddlewareDbManager.getConnection(MiddlewareDbManager.getAdminDataSource());
            // With no admin connection the method returns without touching the config or notifying
            // observers; the finally block still runs.
            if (connection == null) {
                LOGGER.error("Admin data source is not available, configuration not reloaded");
                return;
            }
            statement = connection.prepareStatement(SELECT_CONFIGURATION);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                String name = resultSet.getString(1);
                String value = resultSet.getString(2);
                // Only rows whose value differs from the current property count. For example, row
                // ("a","1") is skipped while a=1 and applied while a=2. Null names or values are
                // ignored, so a row cannot clear a property.
                if (name != null && value != null && !value.equals(ConfigUtility.getProperty(name))) {
                    LOGGER.debug("Configuration property " + name + " changed");
                    ConfigUtility.addPropertyInMapConfiguration(name, value);
                    updatedMap.put(name, value);
                }
            }
        } finally {
            // Runs whether the query succeeds or throws, so the connection is closed even when an
            // SQLException propagates to the caller.
            Closer.closeAllQuietly(resultSet, statement, connection);
        }
        // If the loop throws, rows already applied stay in the config, but observers are never
        // told of them.
        if (!updatedMap.isEmpty()) {
            DBConfigSubject.getInstance().notifyObservers(updatedMap);
        }
    }

    private TenantUtilities() {
    }
}
