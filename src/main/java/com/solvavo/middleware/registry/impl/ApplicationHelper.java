package com.solvavo.middleware.registry.impl;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.registry.ApplicationInfo;
import com.solvavo.middleware.registry.ModifiableAppCache;
import com.solvavo.middleware.utilities.DBUtils;

import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Reads an app's content (JSON, see ApplicationMetadata.Content), as stored in the admin database,
 * into the app cache. The app id and version come from the database row.
 */
public final class ApplicationHelper {

	private static final Logger LOGGER = Logger.getLogger(ApplicationHelper.class);

	private static final Gson GSON = new Gson();

	private ApplicationHelper() {
	}

	/**
	 * Builds the metadata of one app version from its stored row, hands it to beforeAdding (which
	 * may complete it, e.g. with the app's stored configuration) and adds it to the app cache.
	 * appId only names the app in the log.
	 *
	 * @throws SQLException when the content cannot be read from the row
	 * @throws AppRegistryException 10107 when the row has no content, 10108 when the content is
	 *             not an app definition
	 */
	public static void buildAppMetadataFromAppInfo(ApplicationInfo appInfo, AppVersion appVersion,
			ModifiableAppCache appCache, String appId, Consumer<ApplicationMetadata> beforeAdding) throws SQLException {
		LOGGER.debug("Building app metadata of " + appId + " from " + appVersion);
		byte[] content = DBUtils.uncompressAndDecrypt(appInfo.getAppContent(), appInfo.getContentType());
		if (content == null) {
			throw new AppRegistryException("10107", AppRegistryException.getErrorMessageForKey("no_app_exists_withid_version"));
		}
		ApplicationMetadata.Content appContent;
		try {
			appContent = GSON.fromJson(new String(content, StandardCharsets.UTF_8), ApplicationMetadata.Content.class);
		} catch (JsonParseException e) {
			throw new AppRegistryException("10108", "The content of " + appVersion + " is not a valid app definition", e);
		}
		if (appContent == null) {
			throw new AppRegistryException("10108", "The content of " + appVersion + " is empty");
		}
		ApplicationMetadata appMetadata = new ApplicationMetadata(appVersion, appCache, appInfo.getLastReloadedTime(), appContent);
		beforeAdding.accept(appMetadata);
		appCache.addAppMetadata(appVersion, appMetadata);
	}
}
