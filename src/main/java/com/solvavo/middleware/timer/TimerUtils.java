/*
 * Static helpers for the timer layer. One builds a timer through KonyTimerFactory and registers it
 * with the shared KonyTimerScheduler under the web context path. One blocks on a batch of futures
 * and then clears the list. One writes a database Blob to a file once the folder and file names
 * pass the path checks.
 */
package com.solvavo.middleware.timer;

import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.environment.EnvironmentConfigBean;
import com.solvavo.middleware.service.DbTimerCacheUpdateServiceImpl;
import com.solvavo.middleware.tenant.WritableTenantEnvManager;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public final class TimerUtils {

    /**
     * The Constant LOGGER.
     */
    private static final Logger LOGGER = Logger.getLogger(TimerUtils.class);

    private TimerUtils() {

    }

    /**
     * Creates the timer for this deployment and schedules it under the context path
     *
     * @param tenantEnvManager the tenant env manager
     * @param configBean the config bean
     * @param isServices the is services
     * @param contextPath the context path
     */
    public static void createBackgroundTimerAndRun(WritableTenantEnvManager tenantEnvManager, EnvironmentConfigBean configBean,
        String isServices, String contextPath) {
        try {
            DbTimerCacheUpdateServiceImpl timerCacheUpdateService = new DbTimerCacheUpdateServiceImpl(tenantEnvManager);
            LOGGER.info("Scheduling Server Timer");
            KonyTimerScheduler schedulerTimer=KonyTimerScheduler.getInstance();
            if(null!=schedulerTimer){
                // The context path is the registry name, so stopTimer must get the same string to
                // cancel this timer.
                String timerName=contextPath;
                schedulerTimer.scheduleTimer(timerName,
                    KonyTimerFactory.getTimer(isServices, configBean, tenantEnvManager, timerCacheUpdateService));
                LOGGER.info("Successfully started the Kony Timer Scheduler :"+timerName);
            } else {
                LOGGER.error("FATAL ERROR : Please check the Kony Timer Scheduler Settings");
            }
        } catch (Exception e) {
            // Any failure, including one from the factory, is only logged: no timer runs and the
            // caller sees no exception.
            LOGGER.error("Error while scheduling timer", e);
        }
    }

    /**
     * Waits until each future has completed (a cancelled or failed one counts as completed), then
     * empties the caller's list.
     */
    public static void waitForPreviousThreadsToComplete(List<Future<Void>> futures) {
        LOGGER.debug("Waiting for the previously spanned threads to complete.");
        for(Future<Void> future : futures){
            try {
                future.get();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting; the list is still cleared below,
                // so futures not yet awaited are dropped while they may still run.
                Thread.currentThread().interrupt();
                break;
            } catch (ExecutionException | CancellationException e) {
                LOGGER.debug("Previous thread ended with " + e);
            }
            LOGGER.debug("Completion status : "+future.isDone());
        }
        // Mutates the caller's list, so it must support clear.
        futures.clear();
    }

    public static void copyBlobToFile(Blob fileBlob, String folderName, String fileName)
        throws SQLException, IOException {
        LOGGER.debug(String.format("Copying jar %s to folder %s from blob data", fileName,
            folderName));

        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            // Opened before the path checks, so the finally block also closes it when a check
            // throws.
            inputStream = fileBlob.getBinaryStream();

            if (!MiddlewareUtils.isDirPathValid(folderName)) {
                LOGGER.error("Invalid jars file path " + folderName);
                throw new IOException("Path manipulation - folder path contains malicious text " + folderName);
            }
            if (!MiddlewareUtils.isFilePathValid(fileName)) {
                LOGGER.error("Invalid file name " + fileName);
                throw new IOException("Path manipulation - file name contains malicious text " + fileName);
            }
            // create directories for module
            File file = new File(folderName);
            // mkdir creates only the last path level and returns false when it already exists,
            // which is just logged; a missing parent makes the stream below fail with an
            // IOException.
            LOGGER.debug(String.format("Created jar module directory [%s] : [%s]", folderName, file.mkdir()));

            // create module
            fos = new FileOutputStream(folderName + fileName);

            // Copies every byte until the blob stream ends, replacing any earlier file of the same
            // name.
            IOUtils.copy(inputStream, fos);

            LOGGER.debug(String.format("Finished copying jar %s to folder %s from blob data", fileName,
                folderName));
        } finally {
            Closer.closeQuietly(inputStream);
            Closer.closeQuietly(fos);
        }
    }
}
