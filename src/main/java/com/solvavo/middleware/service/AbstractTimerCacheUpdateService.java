package com.solvavo.middleware.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.wellato.middleware.dbcommons.dao.ApplicationInfoDAO;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.asset.AssetManager;
import com.solvavo.middleware.asset.AssetType;
import com.solvavo.middleware.classloader.ClassLoaderProperties;
import com.solvavo.middleware.classloader.MiddlewareClassloaderFactory;
import com.solvavo.middleware.classloader.resources.ConfigurationProperties;
import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.connectors.DefaultSSLContextFactory;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.environment.MiddlewareDbManager;
import com.solvavo.middleware.exceptions.MiddlewareDbException;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.registry.ApplicationInfo;
import com.solvavo.middleware.registry.ModifiableAppCache;
import com.solvavo.middleware.registry.impl.ApplicationHelper;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.registry.vo.ConfigParam;
import com.solvavo.middleware.tenant.WritableTenantEnvManager;
import com.solvavo.middleware.timer.TimerDataObject;
import com.solvavo.middleware.utilities.DBUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Loads published apps (with their assets and configuration) from the admin database into a
 * tenant's app cache, and reloads config params and server certificates.
 */
public abstract class AbstractTimerCacheUpdateService implements TimerCacheUpdateService {

    private static final Logger LOGGER = Logger.getLogger(AbstractTimerCacheUpdateService.class);

    private static final Type CONFIG_PARAMS_TYPE = new TypeToken<List<ConfigParam>>() {
    }.getType();

    private static final String SELECT_APP_ASSETS = "select asi.asset_content, asi.asset_name, asi.asset_type, asi.col1"
            + " from app_asset_info aai, asset_info asi where aai.asset_id = asi.asset_id and aai.app_id = ?"
            + " order by asi.updated_date asc";

    private static final String SELECT_APP_CONFIG = "select configuration from server_app_config where app_id = ?";

    private static final String SELECT_CONFIG_PARAMS = "select param_name, param_value, param_type, updated_date"
            + " from server_config_params";

    private static final String SELECT_CERTS_STATE = "select count(*), max(updated_date) from server_certificates";

    private static final String SELECT_CERTS = "select cert_name, cert_content, updated_date from server_certificates"
            + " order by updated_date asc";

    private static final String SELECT_APP_ASSET_TYPES = "select distinct asi.asset_type"
            + " from app_info ai, app_asset_info aai, asset_info asi where aai.app_id = ai.app_id"
            + " and aai.asset_id = asi.asset_id and ai.application_id = ? and ai.app_version = ?";

    private static final StatementBinder NO_PARAMETERS = statement -> {
    };

    protected WritableTenantEnvManager tenantEnvManager;

    protected String tenantIdentifier;

    /**
     * Tenant schema the connections are switched to; null for the admin database itself.
     */
    protected String schemaName;

    public AbstractTimerCacheUpdateService(WritableTenantEnvManager tenantEnvManager) {
        this(tenantEnvManager, null, null);
    }

    public AbstractTimerCacheUpdateService(WritableTenantEnvManager tenantEnvManager, String tenantIdentifier,
            String schemaName) {
        this.tenantEnvManager = tenantEnvManager;
        this.tenantIdentifier = tenantIdentifier;
        this.schemaName = schemaName;
    }

    public DataSource getAdminDataSource() {
        return MiddlewareDbManager.getAdminDataSource();
    }

    /**
     * @return a connection switched to the tenant schema when one is set, or null when the data
     *         source is null
     */
    public Connection getConnection(DataSource dataSource) throws MiddlewareDbException {
        Connection connection = MiddlewareDbManager.getConnection(dataSource);
        if (connection != null && StringUtils.isNotBlank(schemaName)) {
            try {
                connection.setCatalog(schemaName);
            } catch (SQLException e) {
                Closer.closeQuietly(connection);
                throw new MiddlewareDbException("14048", e.getMessage(), e);
            }
        }
        return connection;
    }

    public ModifiableAppCache getModifiableAppCacheFromTenantManager(String tenantId) throws TenantException {
        return (ModifiableAppCache) tenantEnvManager.getReadableTenantEnvManager().getTenantBean(tenantId).getAppCache();
    }

    /**
     * Loads every served app updated after the given time into the tenant's app cache.
     *
     * @param forSnapShotToDate null loads every served app
     * @return the update time of the newest app loaded, or the given time when none was
     */
    @Override
    public Timestamp putApplicationsTocachebyGivenTime(Timestamp forSnapShotToDate, DataAdapterCache dataAdapterCache)
            throws SQLException, MiddlewareException {
        StringBuilder query = new StringBuilder("select ").append(ApplicationInfoDAO.APP_INFO_COLUMNS)
                .append(" from app_info ai where ").append(ApplicationInfoDAO.SERVED_STATUS_CONDITION);
        if (forSnapShotToDate != null) {
            query.append(" and ai.updated_date > ?");
        }
        query.append(" order by ai.updated_date asc");

        Timestamp lastUpdatedTime = query(query.toString(), null, statement -> {
            int index = ApplicationInfoDAO.setServedStatus(statement, 1);
            if (forSnapShotToDate != null) {
                statement.setTimestamp(index, forSnapShotToDate);
            }
        }, rs -> {
            try {
                return populateAppCache(rs, dataAdapterCache);
            } catch (TenantException e) {
                throw new SQLException(e.getMessage(), e);
            }
        });
        return lastUpdatedTime != null ? lastUpdatedTime : forSnapShotToDate;
    }

    /**
     * Loads each app row of the result set (columns ApplicationInfoDAO.APP_INFO_COLUMNS) into the
     * tenant's app cache. An app that fails to load is logged and skipped.
     *
     * @return the update time of the last row read, or null when there was none
     */
    @Override
    public Timestamp populateAppCache(ResultSet rs, DataAdapterCache dataAdapterCache) throws TenantException {
        ModifiableAppCache appCache = getModifiableAppCacheFromTenantManager(tenantIdentifier);
        Timestamp lastUpdatedTime = null;
        try {
            while (rs.next()) {
                ApplicationInfo applicationInfo = ApplicationInfoDAO.toApplicationInfo(rs);
                AppVersion appVersion = applicationInfo.getAppVersion();
                lastUpdatedTime = applicationInfo.getLastReloadedTime();
                try {
                    LOGGER.debug("Loading app " + appVersion + " into cache");
                    prepareApplicationMetadata(appVersion, tenantIdentifier, appCache, dataAdapterCache, applicationInfo);
                } catch (Exception e) {
                    LOGGER.error("Failed to load app " + appVersion, e);
                }
            }
        } catch (SQLException e) {
            LOGGER.error("Error while reading the apps to load", e);
        }
        return lastUpdatedTime;
    }

    /**
     * Builds the app's metadata with its stored configuration into the given cache (so a reloaded
     * app is never served without its configuration), registers its version, then loads its
     * assets.
     *
     * @return the app's metadata as held by the cache
     */
    public ApplicationMetadata prepareApplicationMetadata(AppVersion appVersion, String tenantId,
            ModifiableAppCache appCache, DataAdapterCache dataAdapterCache, ApplicationInfo applicationInfo)
            throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection(getAdminDataSource());
            // The app's stored configuration (none when it has no row), applied before the
            // metadata is put into the cache.
            List<String> storedConfiguration = new ArrayList<String>();
            if (connection != null) {
                statement = connection.prepareStatement(SELECT_APP_CONFIG);
                statement.setInt(1, applicationInfo.getAppID());
                rs = statement.executeQuery();
                if (rs.next()) {
                    storedConfiguration.add(rs.getString("configuration"));
                }
                Closer.closeQuietly(rs);
                Closer.closeQuietly(statement);
            }
            ApplicationHelper.buildAppMetadataFromAppInfo(applicationInfo, appVersion, appCache, appVersion.getAppId(),
                    built -> storedConfiguration.forEach(configuration -> applyConfiguration(appVersion, built, configuration)));
            appCache.getServiceVersionCache().putVersion(appVersion);
            ApplicationMetadata appMetadata = appCache.getAppMetadata(appVersion);

            if (connection != null) {
                statement = connection.prepareStatement(SELECT_APP_ASSETS);
                statement.setInt(1, applicationInfo.getAppID());
                rs = statement.executeQuery();
                Set<String> clearedTypes = new HashSet<>();
                while (rs.next()) {
                    String assetType = rs.getString("asset_type");
                    // the assets of a reloaded app replace the ones it had
                    if (clearedTypes.add(assetType)) {
                        AssetType.getAssetManager(assetType).clearAssetCache(appCache, appVersion);
                    }
                    loadAssetByContentAndName(rs.getBlob("asset_content"), rs.getString("asset_name"), assetType,
                            appVersion, rs.getString("col1"), appCache, dataAdapterCache);
                }
            }
            return appMetadata;
        } catch (MiddlewareDbException e) {
            throw new SQLException(e.getMessage(), e);
        } finally {
            Closer.closeAllQuietly(rs, statement, connection);
        }
    }

    /**
     * Decrypts and uncompresses the asset content as its content type says and hands it to the
     * asset manager of its type, when that type is loaded in this tenancy mode.
     */
    public void loadAssetByContentAndName(Blob assetContent, String assetName, String assetType, AppVersion appVersion,
            String contentType, ModifiableAppCache appCache, DataAdapterCache dataAdapterCache) throws SQLException {
        AssetManager assetManager = AssetType.getAssetManager(assetType);
        if (!assetManager.isLoadingSupported()) {
            LOGGER.debug("Assets of type " + assetType + " are not loaded, skipping " + assetName);
            return;
        }
        LOGGER.debug("Loading asset " + assetName + " of type " + assetType + " for app " + appVersion);
        assetManager.loadAsset(assetName, appVersion, DBUtils.uncompressAndDecrypt(assetContent, contentType), appCache,
                dataAdapterCache);
    }

    /**
     * Applies the configuration column of the current row to the app, when the app is loaded in
     * the tenant's cache.
     */
    public void updateApplicationConfiguration(AppVersion appVersion, ResultSet rs) throws SQLException, TenantException {
        ApplicationMetadata appMetadata = getModifiableAppCacheFromTenantManager(tenantIdentifier)
                .getAppMetadata(appVersion);
        if (appMetadata == null) {
            LOGGER.debug("App " + appVersion + " is not loaded, its configuration is not applied");
            return;
        }
        applyConfiguration(appVersion, appMetadata, rs.getString("configuration"));
    }

    /**
     * Lists the served apps updated up to the given time, with the asset types of each.
     *
     * @param timerTimeStamp null lists every served app
     */
    @Override
    public TimerDataObject getAllServiceIdsBeforeGivenTimestamp(Timestamp timerTimeStamp)
            throws SQLException, MiddlewareDbException {
        StringBuilder query = new StringBuilder("select ai.application_id, ai.app_version, asi.asset_type")
                .append(" from app_info ai left join app_asset_info aai on aai.app_id = ai.app_id")
                .append(" left join asset_info asi on asi.asset_id = aai.asset_id")
                .append(" where ").append(ApplicationInfoDAO.SERVED_STATUS_CONDITION);
        if (timerTimeStamp != null) {
            query.append(" and ai.updated_date <= ?");
        }

        Map<AppVersion, List<AssetType>> assetTypes = query(query.toString(), new LinkedHashMap<>(), statement -> {
            int index = ApplicationInfoDAO.setServedStatus(statement, 1);
            if (timerTimeStamp != null) {
                statement.setTimestamp(index, timerTimeStamp);
            }
        }, rs -> {
            Map<AppVersion, List<AssetType>> typesByApp = new LinkedHashMap<>();
            while (rs.next()) {
                List<AssetType> types = typesByApp.computeIfAbsent(
                        new AppVersion(rs.getString("application_id"), rs.getString("app_version")),
                        key -> new ArrayList<>());
                String assetType = rs.getString("asset_type");
                if (assetType != null && types.stream().noneMatch(type -> type.getType().equals(assetType))) {
                    types.add(AssetType.getByType(assetType));
                }
            }
            return typesByApp;
        });
        return new TimerDataObject(null, new ArrayList<>(assetTypes.keySet()), timerTimeStamp, assetTypes);
    }

    /**
     * Removes from the tenant's cache every app this node had loaded that is no longer served.
     */
    public void removeDeletedServices(TimerDataObject totalServicesInDb, TimerDataObject existingServices,
            DataAdapterCache dataAdapterCache) throws TenantException {
        List<AppVersion> loadedServices = existingServices.getServicesList();
        if (loadedServices == null || loadedServices.isEmpty()) {
            return;
        }
        List<AppVersion> servicesInDb = totalServicesInDb.getServicesList() != null
                ? totalServicesInDb.getServicesList() : new ArrayList<AppVersion>();
        ModifiableAppCache appCache = getModifiableAppCacheFromTenantManager(tenantIdentifier);
        for (AppVersion appVersion : loadedServices) {
            if (!servicesInDb.contains(appVersion)) {
                LOGGER.debug("Removing deleted service " + appVersion + " from cache");
                Map<AppVersion, List<AssetType>> assetTypes = existingServices.getAssetTypeMap();
                removeFromCache(appCache, appVersion, assetTypes != null ? assetTypes.get(appVersion) : null);
            }
        }
    }

    /**
     * Removes the app from the cache, after clearing what its asset types keep outside the app
     * metadata; the asset types are read from the database.
     */
    @Override
    public void deleteService(DataAdapterCache dataAdapterCache, ModifiableAppCache appCache, AppVersion appVersion)
            throws SQLException, TenantException, MiddlewareDbException {
        List<AssetType> assetTypes = query(SELECT_APP_ASSET_TYPES, new ArrayList<>(), statement -> {
            statement.setString(1, appVersion.getAppId());
            statement.setString(2, appVersion.getVersion());
        }, rs -> {
            List<AssetType> types = new ArrayList<>();
            while (rs.next()) {
                types.add(AssetType.getByType(rs.getString("asset_type")));
            }
            return types;
        });
        removeFromCache(appCache, appVersion, assetTypes);
    }

    /**
     * Lists the custom jars (module/name) updated up to the given time.
     *
     * @param forSnapShotToDate null lists every jar
     * @return the jar ids and the update time of the newest of them
     */
    @Override
    public TimerDataObject getAllJarIds(Timestamp forSnapShotToDate) throws SQLException, MiddlewareDbException {
        StringBuilder query = new StringBuilder("select jar_module, jar_name, updated_date from server_jar_info");
        if (forSnapShotToDate != null) {
            query.append(" where updated_date <= ?");
        }
        query.append(" order by updated_date asc");

        return query(query.toString(), new TimerDataObject(new ArrayList<>(), null, null), statement -> {
            if (forSnapShotToDate != null) {
                statement.setTimestamp(1, forSnapShotToDate);
            }
        }, rs -> {
            List<String> jarIds = new ArrayList<>();
            Timestamp lastUpdatedTime = null;
            while (rs.next()) {
                String module = StringUtils.isNotBlank(rs.getString("jar_module")) ? rs.getString("jar_module")
                        : ClassLoaderProperties.DEFAULT_MODULE_NAME.getName();
                jarIds.add(module + "/" + rs.getString("jar_name"));
                lastUpdatedTime = rs.getTimestamp("updated_date");
            }
            return new TimerDataObject(jarIds, null, lastUpdatedTime);
        });
    }

    /**
     * Reloads the jars when a jar was added, removed or updated after the given time.
     *
     * @return the jars now in the database and the update time of the newest
     */
    @Override
    public TimerDataObject reloadUpdatedJarsAndRemoveDeletedJars(List<String> allDeployedJars,
            Timestamp fileSystemTimerUpdatesTime) throws SQLException, IOException, MiddlewareException {
        TimerDataObject jarsInDb = getAllJarIds(null);
        boolean updated = jarsInDb.getDate() != null
                && (fileSystemTimerUpdatesTime == null || jarsInDb.getDate().after(fileSystemTimerUpdatesTime));
        if (updated || !jarsInDb.getJarIdsList().equals(allDeployedJars)) {
            reloadJars();
        }
        return jarsInDb;
    }

    /**
     * Publishes the config params as the class loader's ConfigurationProperties when any changed
     * after the given time; returns the newest update time then, else null.
     */
    @Override
    public Timestamp reloadUpdatedConfigServiceParams(Timestamp fileSystemTimerUpdatesTime)
            throws SQLException, TenantException {
        Map<String, String> serverProperties = new HashMap<>();
        Map<String, String> clientAppProperties = new HashMap<>();
        Timestamp lastUpdatedTime = queryOrSqlException(SELECT_CONFIG_PARAMS, null, NO_PARAMETERS, rs -> {
            Timestamp newest = null;
            while (rs.next()) {
                Map<String, String> properties = "server".equalsIgnoreCase(rs.getString("param_type")) ? serverProperties
                        : clientAppProperties;
                properties.put(rs.getString("param_name"), rs.getString("param_value"));
                Timestamp updatedDate = rs.getTimestamp("updated_date");
                if (updatedDate != null && (newest == null || updatedDate.after(newest))) {
                    newest = updatedDate;
                }
            }
            return newest;
        });
        if (lastUpdatedTime == null
                || (fileSystemTimerUpdatesTime != null && !lastUpdatedTime.after(fileSystemTimerUpdatesTime))) {
            return null;
        }
        LOGGER.debug("Publishing " + serverProperties.size() + " server and " + clientAppProperties.size()
                + " client app configurable parameters");
        MiddlewareClassloaderFactory.getClassLoaderManager().getMiddlewareResourceLookup().addResource(
                ConfigurationProperties.class, new ConfigurationProperties(serverProperties, clientAppProperties));
        return lastUpdatedTime;
    }

    /**
     * @param serverCertCount the number of server certificates in use
     */
    @Override
    public boolean isServerCertsUpdated(Timestamp timerTimeStamp, int serverCertCount) throws SQLException {
        return queryOrSqlException(SELECT_CERTS_STATE, false, NO_PARAMETERS, rs -> {
            if (!rs.next()) {
                return false;
            }
            Timestamp lastUpdatedTime = rs.getTimestamp(2);
            return rs.getInt(1) != serverCertCount
                    || (lastUpdatedTime != null && (timerTimeStamp == null || lastUpdatedTime.after(timerTimeStamp)));
        });
    }

    /**
     * Makes outgoing HTTPS calls trust the database's server certificates besides the JVM defaults;
     * without a connection they are left as they are.
     */
    @Override
    public Timestamp reloadHttpClientWithCerts() throws SQLException {
        return queryOrSqlException(SELECT_CERTS, null, NO_PARAMETERS, rs -> {
            CertificateFactory certificateFactory;
            try {
                certificateFactory = CertificateFactory.getInstance("X.509");
            } catch (CertificateException e) {
                throw new SQLException(e.getMessage(), e);
            }
            List<X509Certificate> certificates = new ArrayList<>();
            Timestamp lastUpdatedTime = null;
            while (rs.next()) {
                String certName = rs.getString("cert_name");
                try {
                    certificates.add((X509Certificate) certificateFactory
                            .generateCertificate(new ByteArrayInputStream(rs.getBytes("cert_content"))));
                } catch (CertificateException | RuntimeException e) {
                    LOGGER.error("Invalid server certificate " + certName, e);
                }
                lastUpdatedTime = rs.getTimestamp("updated_date");
            }
            LOGGER.debug("Reloading the HTTP client with " + certificates.size() + " server certificates");
            DefaultSSLContextFactory.setServerCertificates(certificates);
            return lastUpdatedTime;
        });
    }

    /**
     * Binds the parameters of a prepared statement.
     */
    private interface StatementBinder {
        void bind(PreparedStatement statement) throws SQLException;
    }

    /**
     * Makes the result of a query out of its result set.
     */
    private interface ResultReader<T> {
        T read(ResultSet rs) throws SQLException;
    }

    /**
     * Runs the query on a connection of the admin data source and returns what the reader makes of
     * its result set; returns withoutConnection when there is no connection.
     */
    private <T> T query(String sql, T withoutConnection, StatementBinder binder, ResultReader<T> reader)
            throws SQLException, MiddlewareDbException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection(getAdminDataSource());
            if (connection == null) {
                return withoutConnection;
            }
            statement = connection.prepareStatement(sql);
            binder.bind(statement);
            rs = statement.executeQuery();
            return reader.read(rs);
        } finally {
            Closer.closeAllQuietly(rs, statement, connection);
        }
    }

    /**
     * As query, a failure to get the connection thrown as an SQLException.
     */
    private <T> T queryOrSqlException(String sql, T withoutConnection, StatementBinder binder,
            ResultReader<T> reader) throws SQLException {
        try {
            return query(sql, withoutConnection, binder, reader);
        } catch (MiddlewareDbException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * The configuration is a JSON array of {"name", "value"} params replacing the app's ones.
     */
    private void applyConfiguration(AppVersion appVersion, ApplicationMetadata appMetadata, String configuration) {
        try {
            List<ConfigParam> configParams = StringUtils.isBlank(configuration) ? new ArrayList<ConfigParam>()
                    : new Gson().<List<ConfigParam>>fromJson(configuration, CONFIG_PARAMS_TYPE);
            appMetadata.setConfigParams(configParams);
            LOGGER.debug("Applied configuration of app " + appVersion);
        } catch (JsonParseException e) {
            LOGGER.error("Invalid configuration of app " + appVersion, e);
        }
    }

    private void removeFromCache(ModifiableAppCache appCache, AppVersion appVersion, List<AssetType> assetTypes) {
        if (assetTypes != null) {
            for (AssetType assetType : assetTypes) {
                AssetType.getAssetManager(assetType.getType()).clearAssetCache(appCache, appVersion);
            }
        }
        appCache.remove(appVersion);
        appCache.getServiceVersionCache().remove(appVersion);
    }
}
