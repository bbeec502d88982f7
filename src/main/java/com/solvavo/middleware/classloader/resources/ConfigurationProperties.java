package com.solvavo.middleware.classloader.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * The configurable parameters of the server and of the client apps, offered to custom code as a
 * class loader resource. Names are upper-cased, as ConfigurableParametersHelper looks them up.
 */
public class ConfigurationProperties {

	private final Map<String, String> serverProperties;
	private final Map<String, String> clientAppProperties;

	public ConfigurationProperties(Map<String, String> serverProperties, Map<String, String> clientAppProperties) {
		this.serverProperties = upperCaseKeys(serverProperties);
		this.clientAppProperties = upperCaseKeys(clientAppProperties);
	}

	public String getServerProperty(String key) {
		return serverProperties.get(key);
	}

	public String getClientAppProperty(String key) {
		return clientAppProperties.get(key);
	}

	public Map<String, String> getAllServerProperties() {
		return serverProperties;
	}

	public Map<String, String> getAllClientAppProperties() {
		return clientAppProperties;
	}

	private static Map<String, String> upperCaseKeys(Map<String, String> properties) {
		Map<String, String> upperCased = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			upperCased.put(entry.getKey().toUpperCase(), entry.getValue());
		}
		return upperCased;
	}
}
