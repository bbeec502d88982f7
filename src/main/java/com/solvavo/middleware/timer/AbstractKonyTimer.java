package com.solvavo.middleware.timer;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.asset.AssetType;
import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterUtil;
import com.solvavo.middleware.environment.EnvironmentConfigBean;
import com.solvavo.middleware.environment.MiddlewareDbManager;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.tenant.WritableTenantEnvManager;
import com.solvavo.middleware.utilities.TenantUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Base of the background timers: run() performs the update task once the environment is
 * registered. What this node has loaded is tracked per tenant in memory under the KonyTimer keys.
 */
public abstract class AbstractKonyTimer extends TimerTask implements KonyTimer {

    private static final Logger LOGGER = Logger.getLogger(AbstractKonyTimer.class);

    protected final WritableTenantEnvManager tenantEnvManager;

    protected String timerTaskName;

    private final EnvironmentConfigBean environmentConfigBean;

    private boolean environmentRegistered;

    private final Map<String, Map<String, Object>> timerStore = new ConcurrentHashMap<>();

    public AbstractKonyTimer(EnvironmentConfigBean environmentConfigBean, WritableTenantEnvManager tenantEnvManager) {
        this.environmentConfigBean = environmentConfigBean;
        this.tenantEnvManager = tenantEnvManager;
    }

    @Override
    public void run() {
        try {
            LOGGER.trace("Starting the timer task " + timerTaskName);
            if (!environmentRegistered) {
                environmentRegistered = isEnvironmentRegistered(environmentConfigBean);
            }
            if (environmentRegistered) {
                performTimerUpdateTask();
            } else {
                LOGGER.debug("Environment is not registered yet, skipping the timer task " + timerTaskName);
            }
        } catch (Throwable t) {
            // anything leaving run() would cancel the Timer
            LOGGER.error("Error in the timer task " + timerTaskName, t);
        } finally {
            LOGGER.trace("End of the timer task " + timerTaskName);
        }
    }

    /**
     * The environment is registered once its table (server_environment by default) holds a row.
     * The bean's data source is used, or the admin data source when the bean has none.
     */
    public boolean isEnvironmentRegistered(EnvironmentConfigBean envConfigBean) throws Exception {
        DataSource dataSource = envConfigBean.getDataSource() != null ? envConfigBean.getDataSource()
                : MiddlewareDbManager.getAdminDataSource();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = MiddlewareDbManager.getConnection(dataSource);
            if (connection == null) {
                return false;
            }
            statement = connection.prepareStatement("select count(*) from " + envConfigBean.getEnvironmentTableName());
            rs = statement.executeQuery();
            return rs.next() && rs.getLong(1) > 0;
        } finally {
            Closer.closeAllQuietly(rs, statement, connection);
        }
    }

    /**
     * Nothing to prepare by default.
     */
    @Override
    public void initialize() {
    }

    /**
     * Reloads the server configuration from the database, which notifies its observers.
     */
    @Override
    public void performTimerUpdateTask() throws Exception {
        TenantUtilities.reloadConfiguration();
    }

    public void setTimerTaskName(String timerTaskName) {
        this.timerTaskName = timerTaskName;
    }

    /**
     * The single tenant is the only key of the single-tenant cache, whatever the server name.
     */
    public String getSingleTenantIdentifier() {
        return tenantEnvManager.getReadableTenantEnvManager().getTenantIdentifierFromServerName(null);
    }

    /**
     * Initializes the data adapters of the apps whose assets changed, then empties the cache.
     */
    public void initializeAdapterAndClearDataAdapterCache(AppCache appCache, DataAdapterCache dataAdapterCache) {
        try {
            if (appCache != null) {
                DataAdapterUtil.performAdapterIntialization(appCache, dataAdapterCache);
            }
        } catch (Exception e) {
            LOGGER.error("Error while initializing the data adapters", e);
        } finally {
            dataAdapterCache.getUpdatedAssets().clear();
            dataAdapterCache.setJarRefresh(false);
        }
    }

    /**
     * @return the services this node loaded for the tenant, the time they were loaded up to, and
     *         their asset types; empty with a null time before the first save
     */
    @SuppressWarnings("unchecked")
    public TimerDataObject getLoadedServiceIdsAndAssetTypes(String tenantIdentifier) {
        Map<String, Object> store = getStore(tenantIdentifier);
        List<AppVersion> services = (List<AppVersion>) store.get(SERVICE_IDS_STORE_KEY);
        Map<AppVersion, List<AssetType>> assetTypes = (Map<AppVersion, List<AssetType>>) store.get(ASSET_IDS_STORE_KEY);
        return new TimerDataObject(null, services != null ? services : new ArrayList<AppVersion>(),
                (Timestamp) store.get(SERVICES_TIME_KEY),
                assetTypes != null ? assetTypes : new HashMap<AppVersion, List<AssetType>>());
    }

    public void saveServiceUpdatedTimeAndServicesInDb(String tenantIdentifier, TimerDataObject timerDataObject) {
        store(tenantIdentifier, SERVICES_TIME_KEY, timerDataObject.getDate());
        store(tenantIdentifier, SERVICE_IDS_STORE_KEY, timerDataObject.getServicesList());
        store(tenantIdentifier, ASSET_IDS_STORE_KEY, timerDataObject.getAssetTypeMap());
    }

    public void setNotificationTimeStamp(String tenantIdentifier, Timestamp timestamp) {
        store(tenantIdentifier, NOTIF_TIME_KEY, timestamp);
    }

    public Timestamp getNotificationsLastUpdatedTimeStamp(String tenantIdentifier) {
        return (Timestamp) getStore(tenantIdentifier).get(NOTIF_TIME_KEY);
    }

    public Timestamp getAppConfigLastUpdatedTimeStamp(String tenantIdentifier) {
        return (Timestamp) getStore(tenantIdentifier).get(APP_CONFIG_TIME_KEY);
    }

    public void saveAppConfigUpdatedTime(String tenantIdentifier, Timestamp timestamp) {
        store(tenantIdentifier, APP_CONFIG_TIME_KEY, timestamp);
    }

    public Timestamp getConfigServicesLastUpdatedTimeStamp(String tenantIdentifier) {
        return (Timestamp) getStore(tenantIdentifier).get(CONFIG_SERVICES_TIME_KEY);
    }

    public void setConfigServicesTimeStamp(String tenantIdentifier, Timestamp timestamp) {
        store(tenantIdentifier, CONFIG_SERVICES_TIME_KEY, timestamp);
    }

    public Timestamp getUserCertsLastUpdatedTimestamp(String tenantIdentifier) {
        return (Timestamp) getStore(tenantIdentifier).get(USER_CERTS_KEY);
    }

    /**
     * Note the argument order: timestamp first, unlike the other setters.
     */
    public void setUserCertsLastUpdatedTimestamp(Timestamp timestamp, String tenantIdentifier) {
        store(tenantIdentifier, USER_CERTS_KEY, timestamp);
    }

    private Map<String, Object> getStore(String tenantIdentifier) {
        return timerStore.computeIfAbsent(String.valueOf(tenantIdentifier), key -> new ConcurrentHashMap<>());
    }

    /**
     * A null value removes the key, so a later read gives null again.
     */
    private void store(String tenantIdentifier, String key, Object value) {
        if (value == null) {
            getStore(tenantIdentifier).remove(key);
        } else {
            getStore(tenantIdentifier).put(key, value);
        }
    }
}
