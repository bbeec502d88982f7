/*
 * Keeps one tenant environment's application metadata in a size-bounded cache. A missing app
 * version is loaded from the environment service using the stored schema name and environment id.
 * Each instance runs scripts in a namespace-aware JavaScript engine wrapper limited by CPU time,
 * memory and an allowed-class list read from configuration, and one worker pool is shared by all
 * instances. Whenever a version leaves the cache other than by replacement, its scripts are
 * removed from that wrapper, using the version's string form as namespace. Finding the highest
 * version of an app reloads every version of it from the database.
 */
package com.solvavo.middleware.tenant.impl;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.wellato.mapper.javascript.JavaScriptEngineWrapperFactory;
import com.wellato.middleware.dbcommons.DAOFactory;
import com.wellato.middleware.dbcommons.dao.ApplicationInfoDAO;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterUtil;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.registry.ApplicationInfo;
import com.solvavo.middleware.registry.impl.AbstractAppCache;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.service.AbstractTimerCacheUpdateService;
import com.solvavo.middleware.service.EnvironmentService;
import com.solvavo.middleware.service.EnvironmentServiceImpl;
import com.solvavo.middleware.service.MultiTimerCacheUpdateService;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * App cache for a multi tenant environment. Application metadata is loaded on demand
 * from the database into an LRU cache; evicted applications have their scripts removed
 * from the JavaScript engine wrapper.
 */
public class MultiTenantAppCache extends AbstractAppCache {


    private final static Logger LOGGER = Logger.getLogger(MultiTenantAppCache.class);

    private String schemaName;
    private String envGuid;


    private EnvironmentService environmentService;

    /**
     * The default keeps 5 app versions per tenant. The value is read before konyLRUAppCache is
     * built because it is declared above it.
     */
    private long lruLimit = ConfigUtility.getLongProperty("KONY_SERVER_APP_LRU_CACHE_EVICTION_LIMIT", 5);

    /**
     * Static, so the engine wrappers of all tenants share one pool, 30 threads by default.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(ConfigUtility.getIntProperty(
        "KONY_NS_JS_MONITOR_THREAD_POOL_SIZE", 30));

    private static final int MAX_CPU_TIME = ConfigUtility.getIntProperty("KONY_NS_JS_MONITOR_CPU_LIMIT", 5 * 60 * 1000); // 5 min

    private static final int MAX_MEMORY = ConfigUtility.getIntProperty("KONY_NS_JS_MONITOR_MEMORY_LIMIT", 5 * 1024 * 1024); // 5 MB

    private static final List<Class<?>> allowedClasses = new ArrayList<>();

    static {
        try {
            // Expects fully qualified class names separated by commas. Names are not trimmed, so a
            // space after a comma makes that entry fail to load.
            String allowedClassNames = ConfigUtility.getProperty("KONY_NS_JS_ALLOWED_CLASSES");

            if (StringUtils.isNotBlank(allowedClassNames)) {
                for (String allowedClass : allowedClassNames.split(",")) {
                    try {
                        allowedClasses.add(Class.forName(allowedClass));
                    } catch (ClassNotFoundException e) {
                        // A class that fails to load is logged and skipped, and the rest of the
                        // list stays in place.
                        LOGGER.error("Failed to load class allowed classes list for JS Sandbox", e);
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure leaves the list holding whatever classes were added before it.
            LOGGER.error("Failed to initialize nashron sandbox restricted class loading", e);
        }
    }

    /**
     * Must stay declared above konyLRUAppCache: field initializers run in order, so the builder
     * would otherwise receive null.
     */
    private final RemovalListener<AppVersion, ApplicationMetadata> removeScriptsFromJSWrapper = notification -> {
        // REPLACED means a put over an existing key, as addAppMetadata does for a version already
        // loaded, so the fresh metadata keeps its scripts. Size eviction and invalidation both
        // clear them.
        if (!RemovalCause.REPLACED.equals(notification.getCause())) {
            LOGGER.debug("Application " + notification.getKey().toString() + " got evicted because of " + notification.getCause().toString());
            getJavaScriptEngineWrapper().removeScriptsByNamespace(notification.getKey().toString());
        }
    };

    public MultiTenantAppCache(final String schemaName, final String envGuid) {
        super(JavaScriptEngineWrapperFactory.getNSJavaScriptEngineWrapper(MAX_CPU_TIME, MAX_MEMORY, allowedClasses, EXECUTOR_SERVICE));
        this.schemaName = schemaName;
        this.envGuid = envGuid;
        // Loads go through a service created here; the other constructor takes one from the caller
        // instead.
        environmentService = new EnvironmentServiceImpl();
    }

    public MultiTenantAppCache(final String schemaName, final String envGuid, EnvironmentService environmentService) {
        super(JavaScriptEngineWrapperFactory.getNSJavaScriptEngineWrapper(MAX_CPU_TIME, MAX_MEMORY, allowedClasses, EXECUTOR_SERVICE));
        this.schemaName = schemaName;
        this.envGuid = envGuid;
        this.environmentService = environmentService;
    }

    /**
     * Field initializers run after super(...) but before the constructor body, so schemaName,
     * envGuid and environmentService are still unset at this point. The loader reads them only
     * when a load actually happens.
     */
    private final LoadingCache<AppVersion, ApplicationMetadata> konyLRUAppCache = CacheBuilder.newBuilder()
            .maximumSize(lruLimit)
            .removalListener(removeScriptsFromJSWrapper)
            .build(
                new CacheLoader<AppVersion, ApplicationMetadata>() {
                    @Override
                    public ApplicationMetadata load(final AppVersion appVersion) throws Exception {
                        return environmentService.fetchAppMetadataFromDatabase(appVersion,
                            schemaName, envGuid, MultiTenantAppCache.this);
                    }
                });

    /*
     * Get application metadata.
     *
     * @see com.solvavo.middleware.registry.impl.AbstractAppCache#getAppMetadata(com.solvavo.commons.vo.AppVersion)
     */
    @Override
    public ApplicationMetadata getAppMetadata(final AppVersion appVersion) {
        try {
            // Loads on a miss. A failing load, or one that returns null, is logged and yields
            // null, so callers must handle a null result.
            return konyLRUAppCache.get(appVersion);
        } catch (final ExecutionException e) {
            LOGGER.error("Exception while getting the app cahe with app version : " + appVersion, e);
        } catch (final CacheLoader.InvalidCacheLoadException ice) {
            LOGGER.error("No app metadata found for the app version : " + appVersion, ice);
        }

        return null;
    }

    @Override
    public Set<AppVersion> getAllKeys() {
        // A live view of the versions cached right now; MTWritableTenantEnvManager.loadIntoCache
        // checks it to decide on a refresh.
        return konyLRUAppCache.asMap().keySet();
    }

    @Override
    public void remove(AppVersion appVersion) {
        LOGGER.debug("Removing appVersion " + appVersion + " from appCache");
        super.remove(appVersion);
        // Invalidation fires the removal listener, which also drops the version's scripts.
        konyLRUAppCache.invalidate(appVersion);
    }

    @Override
    public void addAppMetadata(AppVersion appVersion, ApplicationMetadata appMetadata) {
        super.addAppMetadata(appVersion, appMetadata);
        // Replacing an existing entry counts as a REPLACED removal, so the scripts stay
        // registered.
        konyLRUAppCache.put(appVersion, appMetadata);
    }

    @Override
    protected String getHighestVersion(String appId) {

        try {
            // Version rows come from the DAO, filtered by this cache's schema name and environment
            // id.
            final ApplicationInfoDAO applicationInfoDAO = DAOFactory.getDAO(ApplicationInfoDAO.class);
            List<ApplicationInfo> appsList =
                    applicationInfoDAO
                            .getAppInfoList(appId, schemaName, envGuid);

            // Reloads every version of appId from the database, with its assets and configuration
            // as the other loads build it. A version whose metadata build fails is logged and still
            // registered in the service version cache.
            AbstractTimerCacheUpdateService timerCacheUpdateService = new MultiTimerCacheUpdateService(schemaName);
            // One adapter cache collects data adapters across all versions and is initialized once
            // after the loop.
            DataAdapterCache dataAdapterCache = new DataAdapterCache();
            for (ApplicationInfo appInfo : appsList) {
                try {
                    timerCacheUpdateService.prepareApplicationMetadata(appInfo.getAppVersion(), envGuid, this,
                            dataAdapterCache, appInfo);
                } catch (AppRegistryException e) {
                    LOGGER.error("Appmetadata build failed for appId " + appInfo.getApplicationId(), e);
                }
                getServiceVersionCache().putVersion(appInfo.getAppVersion());
            }

            // Rebuilt once after the loop rather than once per version.
            getFrontendResourceIdentifier().getResourceIdentifierBuilder().build();
            DataAdapterUtil.performAdapterIntialization(this, dataAdapterCache);

            // With no rows nothing is reloaded, and the answer comes from whatever the service
            // version cache already holds.
            return getServiceVersionCache().getHighestVersion(appId);
        } catch (SQLException e) {
            // A database failure yields null for the highest version.
            LOGGER.error("Exception occured while getting highest version of service " + appId + " from database");
        }

        return null;
    }

}
