/*
 * Refreshes every active tenant's caches on a timer by giving each tenant its own task on a fixed
 * thread pool. Each run first hands the futures kept from earlier runs to TimerUtils. It then
 * reads the active tenant set, builds one TimerThread per tenant with its schema name, and submits
 * them all through invokeAll with a timeout in minutes, keeping the returned futures. Each task
 * reloads changed services through MultiTimerCacheUpdateService, saves the refresh time and
 * rebuilds the resource identifier. In its finally block the task initializes adapters and clears
 * its DataAdapterCache.
 */
package com.solvavo.middleware.timer;

import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.environment.EnvironmentConfigBean;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.service.MultiTimerCacheUpdateService;
import com.solvavo.middleware.service.TimerCacheUpdateService;
import com.solvavo.middleware.tenant.WritableTenantEnvManager;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class KonyIntegrationMultiTenantTimer extends AbstractKonyTimer {

    private static final Logger LOGGER = Logger.getLogger(KonyIntegrationMultiTenantTimer.class);
    /**
     * Pool size read once from configuration, default 10. It is declared above executor so it is
     * already set when the pool is created in the field initializer.
     */
    private final int threadCount = ConfigUtility.getIntProperty("KONY_SERVER_TIMER_TENANT_BACKGROUND_THREADS", 10);
    /**
     * Timeout in minutes for invokeAll, default 5. Tasks still running when it elapses are
     * cancelled by the executor.
     */
    private final long timeout = ConfigUtility.getLongProperty("TIMER_THREAD_TIMEOUT", 5L);
    private final ExecutorService executor = Executors.newFixedThreadPool(threadCount);

    /**
     * Futures gathered across runs; only performTimerUpdateTask adds to the list, and it passes
     * the list to TimerUtils before submitting new tasks.
     */
    private final List<Future<Void>> previousFutures = new ArrayList<>();

    public KonyIntegrationMultiTenantTimer(EnvironmentConfigBean environmentConfigBean,
                                           WritableTenantEnvManager writableTenantEnvManager) throws SQLException {
        super(environmentConfigBean, writableTenantEnvManager);
    }

    @Override
    public void performTimerUpdateTask() {
        TimerUtils.waitForPreviousThreadsToComplete(previousFutures);

        try {
            Set<String> tenantIdentifiers = tenantEnvManager.getReadableTenantEnvManager().getActiveTenants();

            LOGGER.debug("List of active tenants : " + tenantIdentifiers);
            Set<Callable<Void>> callables = getCallablesList(tenantIdentifiers);

            // invokeAll blocks until every task finishes or the timeout elapses. Any exception,
            // including interruption or a TenantException from building the tasks, is logged so
            // the timer keeps running.
            previousFutures.addAll(executor.invokeAll(callables, timeout, TimeUnit.MINUTES));
        } catch (Exception e) {
            LOGGER.error("Error occurred in Timer ", e);
        }
    }

    /**
     * Schema names are resolved on the calling thread before anything is submitted, so a
     * TenantException for one tenant stops the whole round. TimerThread does not override equals,
     * so the HashSet keeps one entry per tenant.
     */
    protected Set<Callable<Void>> getCallablesList(Set<String> tenantIdentifiers) throws TenantException {
        Set<Callable<Void>> callables = new HashSet<>();

        for(String tenantIdentifier : tenantIdentifiers) {
            String schemaName = tenantEnvManager.getReadableTenantEnvManager()
                    .getTenantBean(tenantIdentifier).getSchemaName();
            callables.add(new TimerThread(tenantIdentifier, schemaName));
        }

        return callables;
    }

    private class TimerThread implements Callable<Void> {

        private String tenantIdentifier;
        private String schemaName;

        public TimerThread(String tenantIdentifier, String schemaName) {
            this.tenantIdentifier = tenantIdentifier;
            this.schemaName = schemaName;
        }

        @Override
        public Void call() throws Exception {

            // Start timer task
            LOGGER.debug(String.format("Started the timer process for the tenant with tenant identifier : %s", tenantIdentifier));

            TimerCacheUpdateService timerCacheUpdateService = new MultiTimerCacheUpdateService(tenantEnvManager,
                    tenantIdentifier, schemaName);
            // Runs outside the try, so a failure here ends call with an exception stored in the
            // future, and the finally cleanup does not run.
            TimerDataObject timerDataObject = getLoadedServiceIdsAndAssetTypes(tenantIdentifier);

            // reload services into cache
            AppCache appCache = null;
            DataAdapterCache dataAdapterCache = new DataAdapterCache();
            try {
                // Get AppCache instance
                appCache = tenantEnvManager.getReadableTenantEnvManager().getTenantBean(tenantIdentifier).getAppCache();

                TimerDataObject totalServicesInDbWithTime = timerCacheUpdateService.reloadUpdateServicesAndRemoveDeletedServices(
                        timerDataObject, dataAdapterCache);

                // Saved before the resource build, so the saved time stands even if the build
                // below fails.
                saveServiceUpdatedTimeAndServicesInDb(tenantIdentifier, totalServicesInDbWithTime);

                // update resource tracer after services are loaded to cache
                appCache.getFrontendResourceIdentifier().getResourceIdentifierBuilder().build();
            } catch (Throwable e) {
                LOGGER.error("error occurred while loading apps and assets with tenant identifier: " + tenantIdentifier, e);
                return null;
            } finally {
                // initialize adapters and clear the data adapter cache
                initializeAdapterAndClearDataAdapterCache(appCache, dataAdapterCache);
            }
            return null;
        }

    }

}
