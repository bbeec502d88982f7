package com.solvavo.middleware.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Loads properties without throwing: on any failure (missing file or resource, unreadable or
 * malformed content) the result is an empty Properties, never null.
 */
public final class PropertiesHelper {
	private static final Logger LOGGER = Logger.getLogger(PropertiesHelper.class);

	/**
	 * The stream is closed in every case.
	 */
	public static Properties loadQuietlyAndCloseStream(InputStream inputStream) {
		Properties properties = new Properties();
		if (inputStream == null) {
			return properties;
		}
		try {
			properties.load(inputStream);
		} catch (Exception e) {
			LOGGER.warn("Unable to load properties from stream", e);
			properties = new Properties();
		} finally {
			Closer.closeQuietly(inputStream);
		}
		return properties;
	}

	public static Properties loadQuietlyFromFile(File file) {
		try {
			return loadQuietlyAndCloseStream(new FileInputStream(file));
		} catch (Exception e) {
			LOGGER.warn("Unable to load properties from file " + file, e);
			return new Properties();
		}
	}

	/**
	 * The resource name is resolved by Class.getResourceAsStream, so "/name" is taken from the
	 * class path root.
	 */
	public static Properties loadQuietlyFromResource(Class<?> clazz, String resourceName) {
		InputStream inputStream = clazz.getResourceAsStream(resourceName);
		if (inputStream == null) {
			LOGGER.warn("Properties resource not found: " + resourceName);
		}
		return loadQuietlyAndCloseStream(inputStream);
	}

	private PropertiesHelper() {
	}
}
