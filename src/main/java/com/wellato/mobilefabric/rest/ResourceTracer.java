package com.wellato.mobilefabric.rest;

import java.util.HashMap;

/**
 * Knows the configured front-end urls and the services they belong to.
 */
public interface ResourceTracer {

	/**
	 * The configured url of the service that the url matches for the verb, or null when none does.
	 */
	String getConfiguredUrl(String service, String url, String verb);

	/**
	 * The values of the {name} segments of the configured url in the url, e.g. /items/{id} and
	 * /items/7 give id=7; null when the url does not match.
	 */
	HashMap<String, String> getPathParams(String configuredUrl, String url);
}
