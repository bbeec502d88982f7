package com.solvavo.middleware.utilities;

import com.solvavo.middleware.common.CipherConstants;
import com.solvavo.middleware.common.EncryptDecryptText;
import com.solvavo.middleware.common.PropertiesHelper;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Server configuration lookups: the runtime map first, then JVM system properties, then
 * middleware.properties of the boot config folder (read once; a missing file counts as empty).
 * Values starting with {ServerAES} are decrypted.
 */
public final class ConfigUtility {
	private static final Map<String, String> MAP_CONFIGURATION = new ConcurrentHashMap<String, String>();
	private static volatile Properties fileProperties;
	private static final Logger LOGGER = Logger.getLogger(ConfigUtility.class);

	/**
	 * Returns null for a null or empty key and for a key found in no layer.
	 */
	public static String getProperty(String key) {
		if (StringUtils.isEmpty(key)) {
			return null;
		}
		String value = MAP_CONFIGURATION.get(key);
		if (value == null) {
			value = System.getProperty(key);
		}
		if (value == null) {
			value = getFileProperties().getProperty(key);
		}
		if (value != null && value.startsWith(CipherConstants.KEY_PREFIX)) {
			value = EncryptDecryptText.decryptText(value);
		}
		return value;
	}

	/**
	 * The default is returned only when the key is found in no layer.
	 */
	public static String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value != null ? value : defaultValue;
	}

	/**
	 * Admin-console level keys (admindb.jndi.name, ...), read like any other key.
	 */
	public static String getServerConsoleProperty(String key) {
		return getProperty(key);
	}

	/**
	 * "true" / "false" in any case; a missing, blank or other value gives the default.
	 */
	public static boolean getBoolean(String key, boolean defaultValue) {
		String value = StringUtils.trimToNull(getProperty(key));
		if ("true".equalsIgnoreCase(value)) {
			return true;
		}
		if ("false".equalsIgnoreCase(value)) {
			return false;
		}
		return defaultValue;
	}

	public static int getIntProperty(String key, int defaultValue) {
		String value = StringUtils.trimToNull(getProperty(key));
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			LOGGER.warn("Invalid integer value " + value + " for " + key + ", using default " + defaultValue);
			return defaultValue;
		}
	}

	public static long getLongProperty(String key, long defaultValue) {
		String value = StringUtils.trimToNull(getProperty(key));
		if (value == null) {
			return defaultValue;
		}
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			LOGGER.warn("Invalid long value " + value + " for " + key + ", using default " + defaultValue);
			return defaultValue;
		}
	}

	/**
	 * Sets a runtime value that wins over system properties and the properties file.
	 */
	public static void addPropertyInMapConfiguration(String key, String value) {
		MAP_CONFIGURATION.put(key, value);
	}

	/**
	 * Removes the key from the runtime map and the loaded middleware.properties (not the file).
	 */
	public static void removeProperty(String key) {
		MAP_CONFIGURATION.remove(key);
		getFileProperties().remove(key);
	}

	private static Properties getFileProperties() {
		Properties properties = fileProperties;
		if (properties == null) {
			synchronized (ConfigUtility.class) {
				properties = fileProperties;
				if (properties == null) {
					File file = new File(ConfigPathUtil.getMiddlewareProperties());
					properties = file.isFile() ? PropertiesHelper.loadQuietlyFromFile(file) : new Properties();
					fileProperties = properties;
				}
			}
		}
		return properties;
	}

	private ConfigUtility() {
	}
}
