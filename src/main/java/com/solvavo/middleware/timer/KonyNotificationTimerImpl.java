/*
 * Keeps a node's single-tenant caches in step with notifications stored in the database.
 * initialize loads all services once, saves the last notification time, then rebuilds the resource
 * identifier, jars and adapters. Each timer run first calls the base update. If this node's
 * NodeInfo exists and its publish timer is enabled, the run fetches one notification using the
 * saved timestamp and deletes services, publishes services or acknowledges a health check, writing
 * the node's process status back. The run then reloads changed app configs, config service params
 * and, when they changed, user certificates, saving a timestamp for each. Each block logs its
 * failures so later blocks still run.
 */
package com.solvavo.middleware.timer;

import com.wellato.middleware.dbcommons.DAOFactory;
import com.wellato.middleware.dbcommons.dao.NodeNotifierDAO;
import com.wellato.middleware.dbcommons.dao.NodeStatusDAO;
import com.wellato.middleware.dbcommons.entity.NodeInfo;
import com.wellato.middleware.dbcommons.entity.TimerNotification;
import com.solvavo.middleware.connectors.DefaultSSLContextFactory;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.environment.EnvironmentConfigBean;
import com.solvavo.middleware.exceptions.MiddlewareDbException;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.service.DbTimerCacheUpdateServiceImpl;
import com.solvavo.middleware.service.TimerCacheUpdateService;
import com.solvavo.middleware.tenant.WritableTenantEnvManager;
import com.solvavo.middleware.utilities.ConfigUtility;
import com.solvavo.middleware.utilities.TimestampUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * Node based implementation of the timer initialization and its notification actions.
 *
 */
public class KonyNotificationTimerImpl extends AbstractKonyTimer {

    private final static Logger LOGGER = Logger.getLogger(KonyNotificationTimerImpl.class);
    private NodeStatusDAO nodeStatusDAO;
    private NodeNotifierDAO nodeNotifierDAO;

    public KonyNotificationTimerImpl(EnvironmentConfigBean environmentConfigBean,
            WritableTenantEnvManager writableTenantEnvManager) throws SQLException {
        super(environmentConfigBean, writableTenantEnvManager);
        // Both DAOs are fetched once here and used on every timer run.
        nodeStatusDAO = DAOFactory.getDAO(NodeStatusDAO.class);
        nodeNotifierDAO = DAOFactory.getDAO(NodeNotifierDAO.class);
    }

    @Override
    public void initialize() {
        String tenantIdentifier = getSingleTenantIdentifier();

        TimerCacheUpdateService timerCacheUpdateService = new DbTimerCacheUpdateServiceImpl(tenantEnvManager,
                tenantIdentifier);
        DataAdapterCache dataAdapterCache = new DataAdapterCache();

        try {
            AppCache konyAppCache = tenantEnvManager.getReadableTenantEnvManager()
                    .getTenantBean(tenantIdentifier).getAppCache();
            // Read before the load and saved only after it succeeds, so the saved mark is no later
            // than the moment loading began.
            Timestamp lastNotificationTime = nodeNotifierDAO.getLastNotificationTimeStamp();

            LOGGER.debug("Loading all the services into cache");
            timerCacheUpdateService.loadAllServices(dataAdapterCache);

            // Reached only if loadAllServices returned normally; on failure no notification mark
            // is saved.
            setNotificationTimeStamp(tenantIdentifier, lastNotificationTime);
            reloadJarsAndUpdateResourceTracerAndInitializeDataAdapter(dataAdapterCache, konyAppCache,
                    timerCacheUpdateService);
        } catch (Exception e) {
            LOGGER.error("Error occured while loading all the services from db", e);
        }
    }

    @Override
    public void performTimerUpdateTask() {
        LOGGER.debug("-----------------------------------------------Timer Started----------------------------------------------");
        try {
            // A failure in the base update is logged and does not stop the notification and config
            // work below.
            super.performTimerUpdateTask();
        } catch (Exception e) {
            LOGGER.error("Error occurred while updating environment ", e);
        }

        String tenantIdentifier = getSingleTenantIdentifier();
        DataAdapterCache dataAdapterCache = new DataAdapterCache();
        // Stays null if the tenant lookup below fails.
        AppCache konyAppCache = null;
        TimerCacheUpdateService timerCacheUpdateService = new DbTimerCacheUpdateServiceImpl(tenantEnvManager,
                tenantIdentifier);
        try {
            konyAppCache = tenantEnvManager.getReadableTenantEnvManager().getTenantBean(tenantIdentifier)
                    .getAppCache();

            // The node id comes from configuration; if no NodeInfo is found for it, no
            // notification is handled on this run.
            String nodeId = ConfigUtility.getProperty("kony_server_node_id");
            LOGGER.debug("Publish timer started in nodeId: " + nodeId);
            NodeInfo nodeInfo = nodeStatusDAO.getNodeInfo(nodeId);

            if (nodeInfo != null && !nodeInfo.getIsPublishTimerDisabled()) {
                // getNotification returns one notification, so at most one is handled per run and
                // later ones wait for following runs.
                TimerNotification timerNotification = nodeNotifierDAO
                        .getNotification(getNotificationsLastUpdatedTimeStamp(tenantIdentifier));
                if (timerNotification != null) {
                    try {
                        LOGGER.debug("Found Notification with action " + timerNotification.getAction());
                        LOGGER.debug(String.format(
                                "Details of the Notification: notificationId -> %d, processid -> %d, updated_date -> %s",
                                timerNotification.getId(), timerNotification.getProcessId(),
                                timerNotification.getUpdatedDate()));
                        // Actions are compared case-sensitively with the enum names. An action
                        // matching none of the three branches still moves the saved timestamp
                        // forward below, with no status update.
                        if (TimerActions.SERVICES_DELETE.name().equals(timerNotification.getAction())) {
                            LOGGER.debug("Initiating services delete from cache for services in process "
                                    + timerNotification.getProcessId());
                            timerCacheUpdateService.deleteServices(timerNotification, tenantIdentifier,
                                    dataAdapterCache);
                            reloadJarsAndUpdateResourceTracerAndInitializeDataAdapter(dataAdapterCache, konyAppCache,
                                    timerCacheUpdateService);
                            updateNodeProcessStatus(nodeInfo, timerNotification.getProcessId(),
                                    timerNotification.getAction(), "completed", null);
                        } else if (TimerActions.SERVICES_PUBLISH.name().equals(timerNotification.getAction())) {
                            LOGGER.debug("Initiating services load into cache for services in process "
                                    + timerNotification.getProcessId());
                            // The publish path is also given the saved notification timestamp,
                            // read again here.
                            timerCacheUpdateService.loadServices(timerNotification, dataAdapterCache,
                                    getNotificationsLastUpdatedTimeStamp(tenantIdentifier));
                            reloadJarsAndUpdateResourceTracerAndInitializeDataAdapter(dataAdapterCache, konyAppCache,
                                    timerCacheUpdateService);
                            updateNodeProcessStatus(nodeInfo, timerNotification.getProcessId(),
                                    timerNotification.getAction(), "completed", null);
                        } else if (TimerActions.HEALTH_CHECK.name().equals(timerNotification.getAction())) {
                            LOGGER.debug("Acknowledging health check notification with process id "
                                    + timerNotification.getProcessId());
                            // A health check only records the acknowledgement. It reloads nothing
                            // and leaves the process fields set by earlier notifications as they
                            // were.
                            nodeInfo.setHealthAcknowledge(timerNotification.getProcessId());
                            nodeStatusDAO.updateNodeInfo(nodeInfo);
                        }
                        // Advanced to this notification's updated date whichever branch ran, so
                        // the next query is made with a later mark.
                        setNotificationTimeStamp(tenantIdentifier, timerNotification.getUpdatedDate());
                        LOGGER.debug(String.format(
                                "Finished processing notification %d with process id %d and action %s",
                                timerNotification.getId(), timerNotification.getProcessId(),
                                timerNotification.getAction()));
                    } catch (Throwable t) {
                        LOGGER.error("Error occurred while executing action" + timerNotification.getAction()
                                + " for process" + timerNotification.getProcessId(), t);
                        // A failed notification is not fetched again, so the later ones are handled.
                        setNotificationTimeStamp(tenantIdentifier, timerNotification.getUpdatedDate());
                        // If writing the failed status throws SQLException, it is caught by the
                        // outer handler and only logged.
                        updateNodeProcessStatus(nodeInfo, timerNotification.getProcessId(),
                                timerNotification.getAction(), "failed", t.getMessage());
                    }
                } else {
                    LOGGER.debug("No new notifications found");
                }
            } else {
                LOGGER.debug("Publish timer is disabled for this node");
            }
        } catch (Throwable e) {
            LOGGER.error("error occurred while loading apps and assets", e);
        }

        // Runs whatever happened to the notification block, including when the publish timer is
        // disabled or the node is unknown.
        try {
            // load modified app configs
            Timestamp configServerTimestamp = getAppConfigLastUpdatedTimeStamp(tenantIdentifier);
            Timestamp configLastReloadedTimestamp = timerCacheUpdateService
                    .loadAllAppConfigFromDatabase(configServerTimestamp);
            // The saved mark is worked out by TimestampUtils from the previous mark and the reload
            // result, not taken straight from the reload.
            Timestamp updatedConfigLastReloadTimestamp = TimestampUtils.incrementByOneSecIfNeeded(
                    configServerTimestamp, configLastReloadedTimestamp);
            saveAppConfigUpdatedTime(tenantIdentifier, updatedConfigLastReloadTimestamp);

            Timestamp configServicesServerTimeStamp = getConfigServicesLastUpdatedTimeStamp(tenantIdentifier);
            Timestamp configServicesLastReloadedTimestamp = timerCacheUpdateService
                    .reloadUpdatedConfigServiceParams(configServicesServerTimeStamp);
            Timestamp updatedConfigServicesLastReloadTimestamp = TimestampUtils.incrementByOneSecIfNeeded(
                    configServicesServerTimeStamp, configServicesLastReloadedTimestamp);
            setConfigServicesTimeStamp(tenantIdentifier, updatedConfigServicesLastReloadTimestamp);

            //update the user certs
            Timestamp certsServerTimestamp = getUserCertsLastUpdatedTimestamp(tenantIdentifier);
            // Stays null when certificates are not reloaded, and that null is what TimestampUtils
            // receives as the reload time.
            Timestamp certsLastReloadedTimestamp = null;
            // The current number of server certificates is passed with the saved mark to decide
            // whether the certificates changed.
            int countOfCerts = DefaultSSLContextFactory.getServerCertificates().size();
            if (timerCacheUpdateService.isServerCertsUpdated(certsServerTimestamp, countOfCerts)) {
                certsLastReloadedTimestamp = timerCacheUpdateService.reloadHttpClientWithCerts();
            }
            Timestamp updatedCertsLastReloadTimestamp = TimestampUtils.incrementByOneSecIfNeeded(
                    certsServerTimestamp, certsLastReloadedTimestamp);
            setUserCertsLastUpdatedTimestamp(updatedCertsLastReloadTimestamp, tenantIdentifier);

        } catch (Throwable e) {
            LOGGER.error("Error occurred in Timer ", e);
        }

        LOGGER.debug("----------------------------------------------Timer Finished---------------------------------------------");
    }

    /**
     * Updates the resource tracer, reloads jars and initializes the data adapter.
     * 
     * @param dataAdapterCache
     * @param konyAppCache
     * @param timerCacheUpdateService
     * @throws MiddlewareDbException
     * @throws IOException
     * @throws SQLException
     * @throws MiddlewareException
     */
    private void reloadJarsAndUpdateResourceTracerAndInitializeDataAdapter(DataAdapterCache dataAdapterCache,
            AppCache konyAppCache, TimerCacheUpdateService timerCacheUpdateService)
            throws MiddlewareDbException, IOException, SQLException, MiddlewareException {
        /* update resource tracer after services are loaded to cache */
        LOGGER.debug("Initializing resource tracer");
        // The resource identifier is built first, then jars are reloaded, then adapters are
        // initialized. Exceptions from the first and last steps go to the caller's handler.
        konyAppCache.getFrontendResourceIdentifier().getResourceIdentifierBuilder().build();
        // reload jars
        reloadJarsSilently(dataAdapterCache, timerCacheUpdateService);
        // initialize adapters and clear the data adapter cache
        initializeAdapterAndClearDataAdapterCache(konyAppCache, dataAdapterCache);
    }

    /**
     * Reloads jars.
     * 
     * @param dataAdapterCache
     * @param timerCacheUpdateService
     */
    private void reloadJarsSilently(DataAdapterCache dataAdapterCache,
            TimerCacheUpdateService timerCacheUpdateService) {
        LOGGER.debug("Reloading classloader");
        try {
            // A failure is only logged; the jar-refresh flag is set only when reloadJars returns
            // normally, so adapters initialized after a failed reload do not see it.
            timerCacheUpdateService.reloadJars();
            dataAdapterCache.setJarRefresh(true);
        } catch (Exception e) {
            LOGGER.error("Error in loading jars", e);
        }

    }

    /**
     * Changes the given NodeInfo in place and then saves it, so the caller's object carries the
     * new process fields afterwards.
     */
    private void updateNodeProcessStatus(NodeInfo nodeInfo, long processId, String processAction, String processStatus,
            String errorMsg) throws SQLException {
        nodeInfo.setProcessId(processId);
        nodeInfo.setProcessAction(processAction);
        nodeInfo.setProcessStatus(processStatus);
        // A completed process clears the message of an earlier failure.
        nodeInfo.setErrorMsg(errorMsg);
        nodeStatusDAO.updateNodeInfo(nodeInfo);
    }
}
