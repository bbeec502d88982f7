/*
 * Serves as the base for classloader managers and handles the custom jar directory and its
 * cleanup. The default jar directory under middleware home is resolved lazily. Cleaning a
 * directory removes its contents, then records each top-level file still left there in
 * unloadedJars, with its last-modified time.
 */
package com.solvavo.middleware.classloader;

import com.solvavo.middleware.utilities.ConfigPathUtil;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public abstract class AbstractClassloader implements MiddlewareClassloaderManager {

	/**
	 * Logs under the MiddlewareClassloaderFactory category, not this class.
	 */
	private static final Logger logger = Logger.getLogger(MiddlewareClassloaderFactory.class);
	/**
	 * Maps file name to last-modified time for files that survived a cleanup. The map is keyed by
	 * name only, so same-named files overwrite each other.
	 */
	protected HashMap<String, Long> unloadedJars = new HashMap<>();
	private String defaultJarLocation = null;

	@Override
	public String getDefaultJarLocation() {
		// A blank value, including one given to setDefaultJarLocation, makes this rebuild the path
		// from middleware home.
		if (StringUtils.isBlank(defaultJarLocation)) {
			defaultJarLocation = new StringBuilder(ConfigPathUtil.getMiddlewareHome())
					.append("/middleware/middleware-bootconfig/customlib/").toString();
		}
		return defaultJarLocation;
	}

	@Override
	public void cleanDefalutjarsPath() {
		cleanCustomJarsPath(getDefaultJarLocation());
	}

	/**
	 * If the directory is missing or a file cannot be deleted, the exception is only logged at
	 * debug level. A null path throws before file is set, so the finally block records nothing.
	 */
	public void cleanCustomJarsPath(String jarsPath) {
		File file = null;
		try {
			file = new File(jarsPath);
			FileUtils.cleanDirectory(file);
		} catch (Exception e) {
			logger.debug("Exception while cleaning up the jar folders", e);
			// Explicitly throwing exception is not required.
		} finally {
			// Runs even after a failed clean, so files that could not be deleted are still
			// tracked.
			storeUnloadedJars(file);
		}
	}
	
	public void storeUnloadedJars(File file) {
		if(file != null) {
			// listFiles returns null when the path is not a directory or cannot be read, so
			// nothing is recorded in that case.
			File[] listFiles = file.listFiles();
			if(listFiles != null) {
				for(File tempFile : listFiles) {
					unloadedJars.put(tempFile.getName(), tempFile.lastModified());
				}
			}
		}
	}
	
	public void setDefaultJarLocation(String defaultJarLocation) {
		this.defaultJarLocation = defaultJarLocation;
	}
	
	public HashMap<String, Long> getUnloadedJars() {
		return unloadedJars;
	}

	public void setUnloadedJars(HashMap<String, Long> notAbleToDeleteFiles) {
		this.unloadedJars = notAbleToDeleteFiles;
	}
	
	/**
	 * Built on every call, unlike the jar location, which is cached.
	 */
	protected String getResourcesLocation(){
		return new StringBuilder(ConfigPathUtil.getMiddlewareHome())
				.append("/middleware/middleware-bootconfig/resources/").toString();
	}

}
