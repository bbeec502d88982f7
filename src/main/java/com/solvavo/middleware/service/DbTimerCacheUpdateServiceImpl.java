/*
 * Loads server state from admin database tables into the tenant's app cache, the file system and
 * the class loader. The tables covered are services, app diffs, jars, assets and app
 * configuration. Incremental queries keep rows whose updated_date is after a previous reload time
 * and read them in ascending order. The last row read therefore gives the newest timestamp, which
 * is returned as the start for the next run. Each query method opens its own connection and closes
 * the result set, statement and connection quietly in finally. If the admin data source or
 * connection is null, the method does nothing and returns null where it returns a timestamp.
 */
package com.solvavo.middleware.service;

import com.wellato.middleware.dbcommons.DAOFactory;
import com.wellato.middleware.dbcommons.dao.ServicesInfoDAO;
import com.wellato.middleware.dbcommons.entity.TimerNotification;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.classloader.ClassLoaderProperties;
import com.solvavo.middleware.classloader.MiddlewareClassloader;
import com.solvavo.middleware.classloader.MiddlewareClassloaderFactory;
import com.solvavo.middleware.classloader.MiddlewareClassloaderManager;
import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.common.MWConsumer;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterCache;
import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.exceptions.MiddlewareDbException;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.objservices.metadata.MetadataUtils;
import com.solvavo.middleware.registry.ModifiableAppCache;
import com.solvavo.middleware.tenant.WritableTenantEnvManager;
import com.solvavo.middleware.timer.TimerDataObject;
import com.solvavo.middleware.timer.TimerUtils;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Map;
import java.util.function.Consumer;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DbTimerCacheUpdateServiceImpl extends AbstractTimerCacheUpdateService {
	private static final Logger LOGGER = Logger.getLogger(DbTimerCacheUpdateServiceImpl.class);
	/**
	 * The DAO is obtained per instance and serves both the service load and the deleted-service
	 * lookup.
	 */
	private ServicesInfoDAO servicesInfoDAO = DAOFactory.getDAO(ServicesInfoDAO.class);

	public DbTimerCacheUpdateServiceImpl(WritableTenantEnvManager tenantEnvManager) {
		super(tenantEnvManager);

	}

	public DbTimerCacheUpdateServiceImpl(WritableTenantEnvManager tenantEnvManager, String tenantIdentifier) {
		// Binds the service to one tenant identifier; the third superclass argument is passed as
		// null.
		super(tenantEnvManager, tenantIdentifier, null);
	}

	/**
	 * Loads app-diff rows updated after startReloadTime and up to lastReloadedTime into the
	 * tenant's app cache; a null bound leaves that side of the window open.
	 */
	public void loadAppDiffInfo(Timestamp startReloadTime, Timestamp lastReloadedTime)
			throws TenantException, MiddlewareDbException, SQLException {

		DataSource dataSource = getAdminDataSource();

		Connection connection = null;
		PreparedStatement appDiffPreparedStatement = null;
		ResultSet appDiffResultSet = null;

		try {
			if (dataSource != null) {
				connection = getConnection(dataSource);
				if (connection != null) {
					/**
					 * Table in which app_diff object Need to be fetched
					 */

					StringBuilder appDiffQuery = new StringBuilder("select ");
					// Selects every app-diff column plus the application id and version, taken
					// from app_info through the app_id join.
					appDiffQuery.append("adi.*, ");
					appDiffQuery.append("ai.").append("application_id");
					appDiffQuery.append(", ai.app_version");
					appDiffQuery.append(" from ").append("server_app_diff_info").append(" adi, ");
					appDiffQuery.append("app_info").append(" ai");
					appDiffQuery.append(" where adi.app_id=ai.app_id");

					// Placeholders are appended in the same order they are bound below, which the
					// parameter numbering relies on.
					if (startReloadTime != null) {
						appDiffQuery.append(" and adi.updated_date > ? ");
					}
					if (lastReloadedTime != null) {
						appDiffQuery.append(" and adi.updated_date <= ? ");
					}
					// Ascending order hands rows to the cache oldest first.
					appDiffQuery.append(" order by adi.updated_date asc");

					/**
					 * Preparing the Query
					 */
					appDiffPreparedStatement = connection.prepareStatement(appDiffQuery.toString());
					// With both bounds the start goes to parameter 1 and the end to 2; with only
					// the end bound it goes to parameter 1.
					int parameter = 1;
					if (startReloadTime != null) {
						appDiffPreparedStatement.setTimestamp(parameter++, startReloadTime);
					}
					if (lastReloadedTime != null) {
						appDiffPreparedStatement.setTimestamp(parameter, lastReloadedTime);
					}

					/**
					 * Executing the query and getting the ResultSet
					 */
					appDiffResultSet = appDiffPreparedStatement.executeQuery();

					// The cache of this instance's tenant is used, and it must be a
					// ModifiableAppCache for the cast to succeed.
					ModifiableAppCache appCache = (ModifiableAppCache) tenantEnvManager.getReadableTenantEnvManager()
							.getTenantBean(tenantIdentifier).getAppCache();

					while (appDiffResultSet.next()) {
						String applicationId = appDiffResultSet.getString("application_id");
						String applicationVersion = appDiffResultSet.getString("app_version");
						Blob publishedAppDiffBlob = appDiffResultSet
								.getBlob("app_diff_object");
						Timestamp createdTimestamp = new Timestamp(MetadataUtils.getTimeTillSeconds(
								appDiffResultSet.getTimestamp("created_date")));
						Timestamp updatedTimestamp = new Timestamp(MetadataUtils.getTimeTillSeconds(
								appDiffResultSet.getTimestamp("updated_date")));

						// The updated timestamp feeds the metadata built from the blob, while the
						// created timestamp is stored alongside it in the cache.
						String metadataResponse = MetadataUtils.getMetadataFromAppDiffBean(publishedAppDiffBlob,
								updatedTimestamp);
						appCache.putAppDiffResult(new AppVersion(applicationId, applicationVersion), createdTimestamp,
								metadataResponse);

					}
				}
			}
		} finally {
			// Closing quietly keeps a close failure from hiding an exception thrown in the try
			// block.
			Closer.closeAllQuietly(appDiffResultSet, appDiffPreparedStatement, connection);

		}
	}

	@Override
	public TimerDataObject reloadUpdateServicesAndRemoveDeletedServices(TimerDataObject existingServiceAndAssets,
			DataAdapterCache dataAdapterCache) throws SQLException, MiddlewareException {

		// The previous run's date is the exclusive start of this run's window.
		Timestamp servicesLastUpdatedTimeStamp = existingServiceAndAssets.getDate();
		/**
		 * Iterate over the App Service views based on createdTimestamp and
		 * updated ServiceObject
		 **/
		Timestamp lastUpdatedTime = putApplicationsTocachebyGivenTime(servicesLastUpdatedTimeStamp, dataAdapterCache);

		// App diffs use the same start, and their end is the timestamp returned by the service
		// load; if that timestamp is null, the window has no upper end.
		loadAppDiffInfo(servicesLastUpdatedTimeStamp, lastUpdatedTime);

		// Services present up to the new timestamp are compared with the cached ones so that
		// services no longer in the database are removed.
		TimerDataObject totalServicesinDb = getAllServiceIdsBeforeGivenTimestamp(lastUpdatedTime);
		removeDeletedServices(totalServicesinDb, existingServiceAndAssets, dataAdapterCache);
		// The new timestamp is passed into the returned object together with the fresh service
		// list and asset type map.
		return new TimerDataObject(null, totalServicesinDb.getServicesList(), lastUpdatedTime,
				totalServicesinDb.getAssetTypeMap());
	}

	public Timestamp copyJarsToFileSystem(String jarsPath)
			throws IOException, MiddlewareDbException, SQLException {
		// A null time drops the updated_date filter, so every jar row is copied.
		return copyJarsToFileSystem(null, jarsPath);

	}

	@Override
	public Timestamp copyJarsToFileSystem(Timestamp lastReloadedTime, String jarsPath)
			throws IOException, MiddlewareDbException, SQLException {
		DataSource dataSource = getAdminDataSource();

		Connection connection = null;
		PreparedStatement prepareStatement = null;
		Statement statement = null;
		ResultSet rs = null;
		Timestamp updatedDate = null;
		try {
			if (dataSource != null) {
				connection = getConnection(dataSource);
				if (connection != null) {
					// The plain statement is always created but is only used when no time bound
					// exists; both statements are closed in finally.
					statement = connection.createStatement();
					String jarInfoTable = "server_jar_info";
					String jarContent = "jar_content";
					String jarNameInDb = "jar_name";
					String moduleName = "jar_module";

					StringBuilder query = new StringBuilder("select ");
					query.append(jarContent).append(",").append(jarNameInDb).append(",").append(moduleName)
							.append(" , updated_date from ").append(jarInfoTable);

					if (lastReloadedTime != null) {
						query.append(" where updated_date > ? ");
					}

					query.append(" order by updated_date asc");

					// The time filter needs a bound parameter, so a prepared statement is used
					// only in that case.
					if (lastReloadedTime != null) {
						prepareStatement = connection.prepareStatement(query.toString());
						prepareStatement.setTimestamp(1, lastReloadedTime);
						rs = prepareStatement.executeQuery();
					} else {
						rs = statement.executeQuery(query.toString());
					}
					while (rs.next()) {
						Blob jarBlob = rs.getBlob(jarContent);
						String jarName = rs.getString(jarNameInDb);
						// A blank module name falls back to the default module, so such jars land
						// in the default module's folder.
						String jarModuleName = StringUtils.isNotBlank(rs.getString(moduleName)) ? rs.getString(moduleName)
								: ClassLoaderProperties.DEFAULT_MODULE_NAME.getName();
						LOGGER.debug("Found jar " + jarName + " with module " + jarModuleName + " in DB");
						// Ascending order leaves the last row's date here, the newest copied; with
						// no rows the method returns null.
						updatedDate = rs.getTimestamp("updated_date");
						// The path is joined by plain concatenation, so jarsPath must end with a
						// separator: "lib/" with module "mod" gives "lib/mod/".
						TimerUtils.copyBlobToFile(jarBlob, jarsPath.concat(jarModuleName).concat("/"), jarName);
					}
				}
			}
		} finally {
			Closer.closeAllQuietly(rs, prepareStatement, connection, statement);
		}

		return updatedDate;
	}

	@Override
	public Timestamp loadAllAssetsFromDatabaseByAssetType(String assetType, ModifiableAppCache appCache, DataAdapterCache dataAdapterCache)
			throws SQLException, MiddlewareDbException {
		DataSource dataSource = getAdminDataSource();

		Connection connection = null;
		PreparedStatement prepareStatement = null;
		ResultSet resultSet = null;
		Timestamp updatedDate = null;

		try {
			if (dataSource != null) {
				connection = getConnection(dataSource);
				if (connection != null) {
					String assetInfoTable = "asset_info";
					String appInfoTable = "app_info";
					String appAssetInfoTable = "app_asset_info";

					String assetContent = "asset_content";
					String assetNameInDb = "asset_name";
					String assetTypeInDb = "asset_type";
					// The asset's content type is read from the column named col1.
					String contentTypeInDb = "col1";
					String updatedDateInDb = "updated_date";
					String applicationIdInDb = "application_id";
					String appVersionInDb = "app_version";

					StringBuilder query = new StringBuilder("select ");
					query.append("ai." + applicationIdInDb).append(",").append("ai." + appVersionInDb).append(",");
					query.append("asi." + contentTypeInDb).append(",");
					query.append("asi." + assetContent).append(",").append("asi." + assetNameInDb).append(",")
							.append("asi." + assetTypeInDb).append(" ,").append("asi." + updatedDateInDb).append(" from ")
							.append(appAssetInfoTable).append(" aai").append(",").append(appInfoTable).append(" ai ")
							.append(",").append(assetInfoTable).append(" asi ");

					query.append(" where aai.app_id = ai.app_id and aai.asset_id = asi.asset_id ");

					// Only the type filter applies; there is no time bound, so every asset of this
					// type is reloaded on each call.
					query.append("  and asi.").append(assetTypeInDb).append(" = ? ");

					query.append(" order by updated_date asc");

					prepareStatement = connection.prepareStatement(query.toString());
					prepareStatement.setString(1, assetType);

					resultSet = prepareStatement.executeQuery();
					while (resultSet.next()) {

						Blob assetBlob = resultSet.getBlob(assetContent);
						String assetName = resultSet.getString(assetNameInDb);
						String contentType = resultSet.getString(contentTypeInDb);
						// Keeps the last row's date, which is returned as the latest; it stays
						// null when no asset matches.
						updatedDate = resultSet.getTimestamp("updated_date");
						AppVersion tenantAppVersion = new AppVersion(resultSet.getString("application_id"),
								resultSet.getString("app_version"));

						// Each asset is loaded under the application id and version from its
						// joined app_info row.
						loadAssetByContentAndName(assetBlob, assetName, assetType, tenantAppVersion, contentType,
								appCache, dataAdapterCache);
					}
				}
			}
		} finally {
			Closer.closeAllQuietly(resultSet, prepareStatement, connection);
		}

		return updatedDate;
	}

	@Override
	public Timestamp loadAllAppConfigFromDatabase(Timestamp lastReloadedTime)
			throws SQLException, TenantException, MiddlewareDbException {
		DataSource dataSource = getAdminDataSource();

		Connection connection = null;
		PreparedStatement prepareStatement = null;
		ResultSet resultSet = null;
		Timestamp latestReloadedTime = null;

		try {
			if (dataSource != null) {
				connection = getConnection(dataSource);
				if (connection != null) {
					String appInfoTable = "app_info";
					String appConfigTable = "server_app_config";

					String configuration = "configuration";
					String updatedDate = "updated_date";
					String applicationId = "application_id";
					String appVersion = "app_version";

					StringBuilder query = new StringBuilder("select ");
					query.append("ai." + applicationId).append(",").append("ai." + appVersion).append(",");
					query.append("ac." + configuration).append(",").append("ac." + updatedDate).append(" from ")
							.append(appInfoTable).append(" ai").append(",").append(appConfigTable).append(" ac ");
					// Only applications in status deployed or app_loading_inprogress contribute
					// configuration.
					query.append(
							" where ai.app_status in ('deployed','app_loading_inprogress') and ai.app_id = ac.app_id ");
					if (lastReloadedTime != null) {
						query.append("  and ac.updated_date > ? ");
					}
					query.append(" order by ac.updated_date asc");

					// A prepared statement is used either way, and the timestamp is bound only
					// when the filter was appended.
					prepareStatement = connection.prepareStatement(query.toString());
					if (lastReloadedTime != null) {
						prepareStatement.setTimestamp(1, lastReloadedTime);
					}

					resultSet = prepareStatement.executeQuery();
					while (resultSet.next()) {
						// Overwritten per row, so the newest config date is returned, or null when
						// nothing changed.
						latestReloadedTime = resultSet.getTimestamp(updatedDate);
						AppVersion tenantAppVersion = new AppVersion(resultSet.getString(applicationId),
								resultSet.getString(appVersion));
						// The result set is passed positioned on the current row, so the callee
						// reads its columns from that row.
						updateApplicationConfiguration(tenantAppVersion, resultSet);
					}
				}
			}
		} finally {
			Closer.closeAllQuietly(resultSet, prepareStatement, connection);
		}

		return latestReloadedTime;

	}

	@Override
	public void reloadJars() throws IOException, SQLException, MiddlewareException {
		// Resources are captured before refresh and added back after load so that they carry over
		// to the lib class loader in use after reloading.
		MiddlewareClassloaderManager classLoaderManager = MiddlewareClassloaderFactory.getClassLoaderManager();

		Map<String, Object> existingClassLoaderResources = ((MiddlewareClassloader) classLoaderManager
				.getMiddlewareLibClassLoader()).getResources();
		classLoaderManager.refresh();
		// The one-argument overload copies every jar, not only changed ones, into the default
		// location before load reads them.
		this.copyJarsToFileSystem(classLoaderManager.getDefaultJarLocation());
		classLoaderManager.load();
		((MiddlewareClassloader) classLoaderManager.getMiddlewareLibClassLoader())
				.addResources(existingClassLoaderResources);

	}

	@Override
	public void loadAllServices(DataAdapterCache dataAdapterCache) throws MiddlewareException, SQLException {
		// A null notification and a null start together load all services and every app diff.
		loadServices(null, dataAdapterCache, null);
	}

	@Override
	public void loadServices(TimerNotification timerNotification, DataAdapterCache dataAdapterCache,
			Timestamp lastReloadedUpdatedTime) throws MiddlewareException, SQLException {
		// With no notification the process id is null and the app-diff window end is null (open);
		// loadAllServices takes this path with a null start as well, so it loads every app diff.
		MWConsumer<ResultSet, Timestamp> servicesLoader = resultSet -> populateAppCache(resultSet, dataAdapterCache);
		// The DAO is handed populateAppCache as a callback, so cache population runs while the DAO
		// owns the result set.
		servicesInfoDAO.getServicesWithProcessId(
				timerNotification != null ? Long.valueOf(timerNotification.getProcessId()) : null, servicesLoader);
		// The window opens after lastReloadedUpdatedTime and closes at the notification's updated
		// date.
		loadAppDiffInfo(lastReloadedUpdatedTime,
				timerNotification != null ? timerNotification.getUpdatedDate() : null);
	}

	@Override
	public void deleteServices(TimerNotification timerNotification, String singleTenantIdentifier, DataAdapterCache dataAdapterCache)
			throws TenantException, SQLException {
		// Uses the tenant named by the argument, not this instance's tenant identifier.
		ModifiableAppCache appCache = getModifiableAppCacheFromTenantManager(singleTenantIdentifier);

		// A failure for one app version is logged and does not propagate out of the consumer.
		Consumer<AppVersion> serviceRemover = appVersion -> {
			try {
				LOGGER.debug("Deleting Service " + appVersion + " from cache");
				deleteService(dataAdapterCache, appCache, appVersion);
			} catch (TenantException | MiddlewareDbException | SQLException e) {
				LOGGER.error("Failed to delete service ", e);
			}
		};

		// The notification is dereferenced without a check, so unlike loadServices this method
		// requires it to be non-null.
		servicesInfoDAO.getDeletedServiceFromProcessId(timerNotification.getProcessId(), serviceRemover);

	}
}
