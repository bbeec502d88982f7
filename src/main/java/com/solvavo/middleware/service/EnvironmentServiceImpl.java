/*
 * Loads application metadata and environment properties through DAOs obtained from DAOFactory.
 * fetchAppMetadataFromDatabase looks up the app info, has a MultiTimerCacheUpdateService built for
 * the schema prepare the metadata, then builds the cache's frontend resource identifier and
 * initializes data adapters. getEnvironmentDetails starts from the tenant environment-level
 * properties and overlays database values in two passes through a shared null-skipping callback.
 * The no-argument variant routes to it only outside multi-tenant mode.
 */
package com.solvavo.middleware.service;

import com.wellato.middleware.dbcommons.DAOFactory;
import com.wellato.middleware.dbcommons.dao.ApplicationInfoDAO;
import com.wellato.middleware.dbcommons.dao.EnvironmentDetailsDAO;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterUtil;
import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.registry.ApplicationInfo;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.tenant.impl.MultiTenantAppCache;
import com.solvavo.middleware.utilities.TenantUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class EnvironmentServiceImpl implements EnvironmentService {

    private static final Logger LOGGER = Logger.getLogger(EnvironmentServiceImpl.class);

    @Override
    public ApplicationMetadata fetchAppMetadataFromDatabase(AppVersion appVersion, String schemaName, String tenantId, MultiTenantAppCache multiTenantAppCache)
            throws AppRegistryException {
        Connection connection = null;
        PreparedStatement prepareStatement = null;
        Statement createStatement = null;
        ResultSet rs = null;
        ApplicationMetadata appMetadata = null;
        DataAdapterCache dataAdapterCache = null;
        // A new timer service is built on each call, bound to the schema passed in.
        AbstractTimerCacheUpdateService timerCacheUpdateService = new MultiTimerCacheUpdateService(schemaName);
        try {
            ApplicationInfoDAO appInfoDAO = DAOFactory.getDAO(ApplicationInfoDAO.class);
            // When no app info is found, appMetadata stays null and the method returns null. The
            // identifier build and adapter initialization below still run.
            ApplicationInfo applicationInfo = appInfoDAO.getAppInfo(appVersion, schemaName, tenantId);
            dataAdapterCache = new DataAdapterCache();

            if (applicationInfo != null) {
                appMetadata = timerCacheUpdateService.prepareApplicationMetadata(appVersion, tenantId, multiTenantAppCache, dataAdapterCache, applicationInfo);
            }
            multiTenantAppCache.getFrontendResourceIdentifier().getResourceIdentifierBuilder().build();

            // Receives the same DataAdapterCache instance that was handed to
            // prepareApplicationMetadata.
            DataAdapterUtil.performAdapterIntialization(multiTenantAppCache, dataAdapterCache);
        } catch (SQLException se) {
            LOGGER.error("Error while fetching app metadata with app version : " + appVersion, se);
            throw new AppRegistryException("10107", AppRegistryException.getErrorMessageForKey("no_app_exists_withid_version"));
        } finally {
            Closer.closeAllQuietly(rs, prepareStatement, connection, createStatement);
        }
        return appMetadata;
    }

    @Override
    public Map<String, String> getEnvironmentDetails() throws TenantException {
        return TenantUtilities.isMultiTenant() ? new HashMap<>() : getEnvironmentDetails(null);
    }

    @Override
    public Map<String, String> getEnvironmentDetails(String tenantId) throws TenantException {
        // The properties loaded here are the base map. Database values written through
        // propsUpdater replace entries that have the same key.
        Map<String, String> envConfigProps = TenantUtilities.loadTenantEnvLevelProperties();
        // Null values are skipped, so a key the database returns as null keeps its earlier value
        // instead of being overwritten with null.
        BiConsumer<String, String> propsUpdater = (key, value) -> {
            if (value != null) {
                envConfigProps.put(key, value);
            }
        };
        EnvironmentDetailsDAO envDetailsDAO = null;
        try {
            envDetailsDAO = DAOFactory.getDAO(EnvironmentDetailsDAO.class);
            envDetailsDAO.getEnvironmentDetails(tenantId, propsUpdater);
            // schema_name is read after the first database pass, so a value from the database
            // takes precedence over the loaded property.
            String schemaName = envConfigProps.get("schema_name");
            // The tenant-specific pass runs last, so its values win, and only when both tenantId
            // and schema are non-blank. For example, the null tenant passed by
            // getEnvironmentDetails() skips it.
            if (StringUtils.isNotBlank(tenantId) && StringUtils.isNotBlank(schemaName)) {
                envDetailsDAO = DAOFactory.getDAO(EnvironmentDetailsDAO.class);
                envDetailsDAO.getTenantSpecificConfigurationProperties(tenantId, schemaName, propsUpdater);
            }
        } catch (SQLException e) {
            LOGGER.error("Exception while fetching the environment details of tenant : " + tenantId, e);
        }
        return envConfigProps;
    }
}
