/*
 * Declares the timer-driven refresh operations that keep the application cache, data adapter
 * cache, deployed jars, app configuration, service parameters and server certificates in step with
 * the database. Most operations take a snapshot or update Timestamp and return a Timestamp. The
 * collection queries return a TimerDataObject instead. Several operations receive a
 * DataAdapterCache alongside the app cache they modify.
 */
package com.solvavo.middleware.service;

import com.wellato.middleware.dbcommons.entity.TimerNotification;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.exceptions.MiddlewareDbException;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.registry.ModifiableAppCache;
import com.solvavo.middleware.timer.TimerDataObject;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

public interface TimerCacheUpdateService {

    /**
     * Takes the snapshot cutoff time and returns a Timestamp. It can fail with both database and
     * general middleware exceptions.
     */
    Timestamp putApplicationsTocachebyGivenTime(Timestamp forSnapShotToDate, DataAdapterCache dataAdapterCache) throws SQLException, MiddlewareException;

    TimerDataObject getAllServiceIdsBeforeGivenTimestamp(Timestamp timerTimeStamp) throws SQLException, MiddlewareDbException;

    /**
     * Writes jars to the directory given by jarsPath, so it declares IOException next to the
     * database exceptions.
     */
    Timestamp copyJarsToFileSystem(Timestamp forSnapShotToDate, String jarsPath) throws MiddlewareDbException, IOException, SQLException;

    TimerDataObject getAllJarIds(Timestamp forSnapShotToDate) throws SQLException, MiddlewareDbException;

    /**
     * Loads only assets of the given type into the supplied ModifiableAppCache.
     */
    Timestamp loadAllAssetsFromDatabaseByAssetType(String assetType, ModifiableAppCache appCache, DataAdapterCache dataAdapterCache)
            throws SQLException, TenantException, MiddlewareDbException;


    Timestamp loadAllAppConfigFromDatabase(Timestamp forSnapShotToDate) throws SQLException, TenantException, MiddlewareDbException;


    /**
     * Accepts a TimerDataObject, the type returned by getAllServiceIdsBeforeGivenTimestamp, and
     * returns another one.
     */
    TimerDataObject reloadUpdateServicesAndRemoveDeletedServices(TimerDataObject timerData, DataAdapterCache dataAdapterCache) throws SQLException, MiddlewareException;

    /**
     * Takes the list of currently deployed jar names and the last file-system update time.
     */
    TimerDataObject reloadUpdatedJarsAndRemoveDeletedJars(List<String> allDeployedJars, Timestamp fileSystemTimerUpdatesTime) throws SQLException, IOException, MiddlewareException;

    Timestamp reloadUpdatedConfigServiceParams(Timestamp fileSystemTimerUpdatesTime)
            throws SQLException, TenantException;

    /**
     * The serverCertCount is passed through as given.
     */
    boolean isServerCertsUpdated(Timestamp timerTimeStamp,int serverCertCount) throws SQLException;

    Timestamp reloadHttpClientWithCerts() throws SQLException;


    /**
     * Reads from a ResultSet supplied by the caller and returns a Timestamp.
     */
    Timestamp populateAppCache(ResultSet rs, DataAdapterCache dataAdapterCache) throws TenantException, SQLException;

    /**
     * Removes one app version, given the app cache and data adapter cache it is to be removed
     * from.
     */
    void deleteService(DataAdapterCache dataAdapterCache,
                              ModifiableAppCache appCache, AppVersion appVersion) throws SQLException, TenantException, MiddlewareDbException;

    void reloadJars() throws MiddlewareDbException, IOException, SQLException, MiddlewareException;

    /**
     * Removal and loading here are driven by a TimerNotification entity. loadServices declares a
     * bare Exception, so callers must handle any checked exception.
     */
    void deleteServices(TimerNotification entity, String tenantId, DataAdapterCache dataAdapterCache)
            throws TenantException, SQLException;

    void loadServices(TimerNotification entity, DataAdapterCache dataAdapterCache, Timestamp timerTimeStamp) throws SQLException, Exception;

    void loadAllServices(DataAdapterCache dataAdapterCache) throws MiddlewareException, SQLException;
}
