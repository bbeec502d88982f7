/*
 * Log4j2 lookup plugin, under the "systemconfig" prefix, that resolves keys from the middleware
 * configuration. A non-blank configured value always wins. Otherwise five logger keys get computed
 * or default values. Any other key returns the configured value as it is, null or blank. The
 * overload that takes an event ignores it and delegates to the key-only lookup.
 */
package com.solvavo.middleware.logger;

import com.solvavo.middleware.config.LoggerProperties;
import com.solvavo.middleware.utilities.ConfigUtility;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.lookup.StrLookup;

@Plugin(name = "systemconfig", category = "Lookup")
public class SystemConfigLookup implements StrLookup {

	/**
	 * Event parameter is discarded
	 */
	@Override
	public String lookup(LogEvent event, String key) {
		return lookup(key);
	}

	@Override
	public String lookup(String key) {
		String configValue = ConfigUtility.getProperty(key);
		if (StringUtils.isNotBlank(configValue)) {
			return configValue;
		}
		/*
		 * fall back to logger defaults for filename, filelocation, level, log option
		 * and jndi name when they are not configured
		 */
		if (LoggerProperties.SERVER_LOG_FILE_NAME.nameEquals(key)) {
			return getLogFileName();
		} else if ("SERVER_LOG_LOCATION".equals(key)) {
			return getLogLocation();
		} else if (LoggerProperties.SERVER_LOG_OPTION.nameEquals(key)) {
			return (String) LoggerProperties.SERVER_LOG_OPTION.getFromConfig();
		} else if (LoggerProperties.SERVER_LOG_LEVEL.nameEquals(key)) {
			return (String) LoggerProperties.SERVER_LOG_LEVEL.getFromConfig();
		} else if (LoggerProperties.SERVER_LOGGER_JNDI_NAME.nameEquals(key)) {
			return (String) LoggerProperties.SERVER_LOGGER_JNDI_NAME.getFromConfig();
		}

		// Reached only for keys outside the fallback list, so a blank configured value is returned
		// unchanged.
		return configValue;
	}

	private static String getLogLocation() {
		String logFileLocation = null;
		if (ConfigUtility.getBoolean("IS_WEB_APP", false)) {
			// For a web app, SPA_LOG_LOCATION is used if set; otherwise a fixed logs folder under
			// the configured java.io.tmpdir is used.
			logFileLocation = ConfigUtility.getProperty("SPA_LOG_LOCATION", ConfigUtility.getProperty("java.io.tmpdir") + "/konymflogs");
		} else {
			logFileLocation = System.getProperty("user.home") + "/konymflogs";
		}

		// Backslashes become forward slashes, so a Windows path such as C:\tmp\logs becomes
		// C:/tmp/logs.
		return logFileLocation.replaceAll("\\\\", "/");
	}

	private static String getLogFileName() {
		if (ConfigUtility.getBoolean("IS_WEB_APP", false)) {
			// Slashes are stripped from both ends of the context path, so "/shop/" gives
			// "shop-middleware.log". With no context path, the name is "SPA-middleware.log".
			return StringUtils.strip(ConfigUtility.getProperty("context-path", "SPA"), "/") + "-middleware.log";
		} else {
			return (String) LoggerProperties.SERVER_SERVICES_LOG_FILE_NAME.getFromConfig();
		}
	}
}
