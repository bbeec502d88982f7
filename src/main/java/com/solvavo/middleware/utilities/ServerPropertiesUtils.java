package com.solvavo.middleware.utilities;

import com.solvavo.middleware.common.PropertiesHelper;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Lazily created singleton that loads konyserver.properties from the classpath once and serves
 * single property lookups from it.
 */
public final class ServerPropertiesUtils {
	private Properties konyServerProps;
	private static final String SECRETKEY_PROPS_FILE = "/konyserver.properties";
	private static ServerPropertiesUtils propertiesUtil;
	private static final Logger LOGGER = Logger.getLogger(ServerPropertiesUtils.class);

	private ServerPropertiesUtils() {
		try {
			// A load failure is only logged, so konyServerProps stays unset and the constructor
			// still completes.
			konyServerProps = PropertiesHelper.loadQuietlyFromResource(this.getClass(), SECRETKEY_PROPS_FILE);
		} catch (Exception exception) {
			LOGGER.error("Cannot Load Properties from File", exception);
		}
	}

	public static ServerPropertiesUtils getInstance() {
		// Created on the first call and reused afterwards, so the file is read only once.
		if (propertiesUtil == null) {
			propertiesUtil = new ServerPropertiesUtils();
		}
		return propertiesUtil;
	}

	public String getProperty(String key) {
		return konyServerProps.getProperty(key);
	}

}
