/*
 * Wraps a ConfigurationProperties bean so Java services can read server and client-app properties.
 * Single-property lookups upper-case the key before delegating, so callers may pass names in any
 * case.
 */
package com.solvavo.middleware.api;

import com.solvavo.middleware.classloader.resources.ConfigurationProperties;

import java.util.Map;

/**
 * Simple Helper class that allows accessing any of the supported fabric properties as part of the Java Service execution. 
 * Property name is case-insensitive.
 * 
 */
public class ConfigurableParametersHelper {

	private final ConfigurationProperties configurationPropertiesBean;

	public ConfigurableParametersHelper(ConfigurationProperties configProperties) {
		configurationPropertiesBean = configProperties;
	}

	public String getServerProperty(String key) {
		// Upper-casing maps both "timeout" and "Timeout" to "TIMEOUT". A null key is passed
		// through as null. A null bean makes every getter return null instead of throwing.
		key = (key != null) ? key.toUpperCase() : null;
		return configurationPropertiesBean != null ? configurationPropertiesBean.getServerProperty(key) : null;
	}

	public String getClientAppProperty(String key) {
		key = (key != null) ? key.toUpperCase() : null;
		return configurationPropertiesBean != null ? configurationPropertiesBean.getClientAppProperty(key) : null;
	}

	public Map<String, String> getAllServerProperties() {
		// The bulk maps are returned as the bean supplies them, and no case change is applied
		// here.
		return configurationPropertiesBean != null ? configurationPropertiesBean.getAllServerProperties() : null;
	}

	public Map<String, String> getAllClientAppProperties() {
		return configurationPropertiesBean != null ? configurationPropertiesBean.getAllClientAppProperties() : null;
	}
}
