/*
 * Parsed apps are cached in a map keyed by AppVersion, while the directory listing alone decides
 * which app ids and versions exist. Every read goes through getApplication(AppVersion), which
 * answers from memory and otherwise calls buildApplication to parse the file and cache it. Writes
 * go through store, which writes the file first and only then updates the map. Failures surface as
 * AppRegistryException: 10107 when an app or version has no file, and 10108 for unreadable,
 * invalid or unwritable definitions and for registry.properties write errors.
 */
package com.solvavo.middleware.registry.impl;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.cache.IKonyCache;
import com.solvavo.middleware.common.PropertiesHelper;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.registry.IKonyAppRegistryRead;
import com.solvavo.middleware.registry.IKonyAppRegistryWrite;
import com.solvavo.middleware.registry.ServiceVersionCache;
import com.solvavo.middleware.registry.vo.Application;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.utilities.ConfigPathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * The legacy file registry: each app version is a JSON file (the app content format read by
 * ApplicationHelper) at appregistry/&lt;appId&gt;/&lt;version&gt;.json under the boot config
 * directory, and registry properties are kept in appregistry/registry.properties. Apps read once
 * are kept in memory. The latest version of an app is the highest in ServiceVersionCache.VERSION_ORDER.
 */
@SuppressWarnings("deprecation")
public final class KonyApplicationRegistry implements IKonyAppRegistryRead, IKonyAppRegistryWrite {

	private static final Logger LOGGER = Logger.getLogger(KonyApplicationRegistry.class);

	/**
	 * The only instance, since the constructor is private; the parsed-app map is shared by all
	 * callers through getInstance.
	 */
	private static final KonyApplicationRegistry INSTANCE = new KonyApplicationRegistry();

	private static final String APP_FILE_EXTENSION = ".json";
	private static final String PROPS_FILE = "registry.properties";
	private static final String NO_APP = "10107";
	private static final String INVALID_APP = "10108";

	private final Gson gson = new Gson();
	/**
	 * Holds only definitions read or written by this instance; the files stay authoritative, and a
	 * file changed on disk is not re-read until buildApplication is called for that version.
	 */
	private final Map<AppVersion, Application> applications = new ConcurrentHashMap<AppVersion, Application>();

	private KonyApplicationRegistry() {
	}

	public static KonyApplicationRegistry getInstance() {
		return INSTANCE;
	}

	@Override
	public Application getApplication(String applicationId) throws AppRegistryException {
		// Resolves to the highest version on disk, then serves it from memory when already parsed;
		// with no version files this throws 10107.
		return getApplication(getLatestVersion(applicationId));
	}

	@Override
	public Application buildApplication(String applicationId) throws AppRegistryException {
		return buildApplication(getLatestVersion(applicationId));
	}

	/**
	 * Reads an app definition from the stream, without registering it.
	 */
	@Override
	public Application getApplication(InputStream inputStream) throws AppRegistryException {
		try {
			// The stream is read fully and parsed, but nothing is written or cached.
			return parse(IOUtils.toByteArray(inputStream));
		} catch (IOException e) {
			throw new AppRegistryException(INVALID_APP, "Unable to read the app definition", e);
		}
	}

	/**
	 * App id to (version to app), for every app in the registry.
	 */
	@Override
	public Hashtable getAllApplications() throws AppRegistryException {
		Hashtable<String, Hashtable<String, Application>> allApplications = new Hashtable<String, Hashtable<String, Application>>();
		for (Map.Entry<AppVersion, Application> entry : getApplicationsFromRegistry().entrySet()) {
			// Groups the flat AppVersion map by app id, so app "a" with files 1.0.json and
			// 2.0.json becomes {a: {1.0: ..., 2.0: ...}}.
			allApplications.computeIfAbsent(entry.getKey().getAppId(), appId -> new Hashtable<String, Application>())
					.put(entry.getKey().getVersion(), entry.getValue());
		}
		return allApplications;
	}

	@Override
	public List<String> getAppIdList() throws AppRegistryException {
		List<String> appIds = new ArrayList<String>();
		// Only subdirectories count as apps, which keeps registry.properties out of the list; a
		// missing registry directory makes listFiles return null and yields an empty list.
		File[] appDirectories = new File(ConfigPathUtil.getAppRegistryDirPath()).listFiles(File::isDirectory);
		if (appDirectories != null) {
			for (File appDirectory : appDirectories) {
				appIds.add(appDirectory.getName());
			}
		}
		return appIds;
	}

	/**
	 * The service of the app version with the given id, or null when the app has none.
	 */
	@Override
	public Service getService(AppVersion appVersion, String strServiceID) throws AppRegistryException {
		// Loads the app version (from memory or file) and scans its services in order, returning
		// the first whose id matches.
		for (Service service : getApplication(appVersion).getServices()) {
			if (strServiceID.equals(service.getId())) {
				return service;
			}
		}
		return null;
	}

	@Override
	public Map<AppVersion, Application> getApplicationsFromRegistry() throws AppRegistryException {
		// The LinkedHashMap keeps the listing order of app ids and, within each app, ascending
		// versions; one unreadable file aborts the whole call with its exception.
		Map<AppVersion, Application> registryApplications = new LinkedHashMap<AppVersion, Application>();
		for (String appId : getAppIdList()) {
			for (AppVersion appVersion : getAppVersions(appId)) {
				registryApplications.put(appVersion, getApplication(appVersion));
			}
		}
		return registryApplications;
	}

	/**
	 * Puts every app of the registry into the cache, keyed by its AppVersion.
	 */
	@Override
	public void loadAllApplicationsToCache(IKonyCache cache) throws AppRegistryException {
		for (Map.Entry<AppVersion, Application> entry : getApplicationsFromRegistry().entrySet()) {
			cache.put(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public Application getApplication(AppVersion appVersion) throws AppRegistryException {
		// A cached definition is returned as is; a miss parses the file and caches the result.
		Application application = applications.get(appVersion);
		return application != null ? application : buildApplication(appVersion);
	}

	/**
	 * Reads the app version from its file again and keeps it.
	 */
	@Override
	public Application buildApplication(AppVersion appVersion) throws AppRegistryException {
		File appFile = getAppFile(appVersion.getAppId(), appVersion.getVersion());
		// Without a file the version does not exist, whatever the memory map holds.
		if (!appFile.isFile()) {
			throw new AppRegistryException(NO_APP, AppRegistryException.getErrorMessageForKey("no_app_exists_withid_version"));
		}
		try {
			// Replaces any cached copy, so this also serves as a reload from disk.
			Application application = parse(FileUtils.readFileToByteArray(appFile));
			applications.put(appVersion, application);
			return application;
		} catch (IOException e) {
			throw new AppRegistryException(INVALID_APP, "Unable to read " + appFile, e);
		}
	}

	/**
	 * The registered versions of the app, in ascending version order (ServiceVersionCache.VERSION_ORDER).
	 */
	@Override
	public List<AppVersion> getAppVersions(String applicationId) throws AppRegistryException {
		// The TreeSet both sorts by VERSION_ORDER and drops duplicate version strings.
		TreeSet<String> versions = new TreeSet<String>(ServiceVersionCache.VERSION_ORDER);
		File[] appFiles = new File(ConfigPathUtil.getAppRegistryDirPath(), applicationId)
				.listFiles((directory, name) -> name.endsWith(APP_FILE_EXTENSION));
		if (appFiles != null) {
			for (File appFile : appFiles) {
				// Strips the extension, so "1.2.json" gives version "1.2"; an app without a
				// directory yields an empty list.
				versions.add(appFile.getName().substring(0, appFile.getName().length() - APP_FILE_EXTENSION.length()));
			}
		}
		List<AppVersion> appVersions = new ArrayList<AppVersion>();
		for (String version : versions) {
			appVersions.add(new AppVersion(applicationId, version));
		}
		return appVersions;
	}

	@Override
	public boolean deleteApplication(String applicationId) throws AppRegistryException {
		// Cached versions are dropped before the directory goes, so no version of the app is
		// served from memory afterwards.
		applications.keySet().removeIf(appVersion -> applicationId.equals(appVersion.getAppId()));
		File appDirectory = new File(ConfigPathUtil.getAppRegistryDirPath(), applicationId);
		// False when the app has no directory, or when deleteQuietly cannot remove it, in which
		// case it does not throw.
		return appDirectory.isDirectory() && FileUtils.deleteQuietly(appDirectory);
	}

	@Override
	public boolean deleteApplication(String applicationId, String version) throws AppRegistryException {
		applications.remove(new AppVersion(applicationId, version));
		// The result is false when no file exists for that version.
		return getAppFile(applicationId, version).delete();
	}

	/**
	 * Registers the definition under the app id and the version it declares.
	 */
	@Override
	public Application addApplication(String applicationId, InputStream inputStream) throws AppRegistryException {
		byte[] content;
		try {
			content = IOUtils.toByteArray(inputStream);
		} catch (IOException e) {
			throw new AppRegistryException(INVALID_APP, "Unable to read the app definition", e);
		}
		Application application = parse(content);
		// The file is named by the version declared inside the content, so the same app id can
		// gain a new version file.
		return store(applicationId, application.getVersion(), content, application);
	}

	@Override
	public Application addApplication(String applicationId, Application app) throws AppRegistryException {
		// The file holds Gson's serialized form of the object, not any original input bytes.
		return store(applicationId, app.getVersion(), gson.toJson(app).getBytes(StandardCharsets.UTF_8), app);
	}

	/**
	 * Registers the definition under the app id and the given version, replacing what was there.
	 */
	@Override
	public Application updateApplication(String applicationId, String version, InputStream inputStream)
			throws AppRegistryException {
		byte[] content;
		try {
			content = IOUtils.toByteArray(inputStream);
		} catch (IOException e) {
			throw new AppRegistryException(INVALID_APP, "Unable to read the app definition", e);
		}
		// The given version names the file even if the content declares another one.
		return store(applicationId, version, content, parse(content));
	}

	@Override
	public Application updateApplication(String applicationId, String version, Application app)
			throws AppRegistryException {
		return store(applicationId, version, gson.toJson(app).getBytes(StandardCharsets.UTF_8), app);
	}

	/**
	 * Sets a property in the registry properties file.
	 */
	@Override
	public synchronized void addProps(String key, String value) throws AppRegistryException {
		File propsFile = new File(ConfigPathUtil.getAppRegistryDirPath(), PROPS_FILE);
		// Read-modify-write of the whole file; synchronization keeps concurrent calls on this
		// instance from losing each other's keys.
		Properties props = propsFile.isFile() ? PropertiesHelper.loadQuietlyFromFile(propsFile) : new Properties();
		props.setProperty(key, value);
		// Creates the registry directory when it is missing, since the output stream cannot create
		// it.
		propsFile.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(propsFile)) {
			props.store(out, null);
		} catch (IOException e) {
			throw new AppRegistryException(INVALID_APP, "Unable to write " + propsFile, e);
		}
	}

	private AppVersion getLatestVersion(String applicationId) {
		List<AppVersion> appVersions = getAppVersions(applicationId);
		// getAppVersions sorts ascending, so an empty list means no version file exists.
		if (appVersions.isEmpty()) {
			throw new AppRegistryException(NO_APP, AppRegistryException.getErrorMessageForKey("no_app_exists_withid_version"));
		}
		// The last element is the highest version in VERSION_ORDER.
		return appVersions.get(appVersions.size() - 1);
	}

	private Application store(String applicationId, String version, byte[] content, Application application) {
		// Without this check the file would be named "null.json".
		if (version == null) {
			throw new AppRegistryException(INVALID_APP, "The app definition of " + applicationId + " has no version");
		}
		File appFile = getAppFile(applicationId, version);
		try {
			// The file is written before the map is updated, so a failed write leaves the cached
			// definitions unchanged.
			FileUtils.writeByteArrayToFile(appFile, content);
		} catch (IOException e) {
			throw new AppRegistryException(INVALID_APP, "Unable to write " + appFile, e);
		}
		LOGGER.debug("Stored app " + applicationId + " version " + version + " in " + appFile);
		// Keyed by the app id given by the caller, not the id inside the definition.
		applications.put(new AppVersion(applicationId, version), application);
		return application;
	}

	private Application parse(byte[] content) {
		try {
			Application application = gson.fromJson(new String(content, StandardCharsets.UTF_8), Application.class);
			// Gson returns null for empty or whitespace-only input instead of throwing, so this
			// turns it into a 10108 error like a parse failure.
			if (application == null) {
				throw new AppRegistryException(INVALID_APP, "The app definition is empty");
			}
			return application;
		} catch (JsonParseException e) {
			throw new AppRegistryException(INVALID_APP, "The app definition is not valid", e);
		}
	}

	private static File getAppFile(String applicationId, String version) {
		// Gives the path appregistry/<appId>/<version>.json under the config directory, e.g. app
		// "a" version "1.0" maps to a/1.0.json.
		return new File(new File(ConfigPathUtil.getAppRegistryDirPath(), applicationId), version + APP_FILE_EXTENSION);
	}
}
