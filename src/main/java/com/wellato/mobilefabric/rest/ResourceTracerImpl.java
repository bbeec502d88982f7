/*
 * Registers url, verb and service triples and answers which registered url a request url matches.
 * getConfiguredUrl scans the triples and uses getPathParams as its matcher, where a non-null map
 * means a match. The same matcher also extracts the values of the {name} segments.
 */
package com.wellato.mobilefabric.rest;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Keeps the configured front-end urls with their verb and service, and matches request urls to
 * them: a {name} segment matches any one segment.
 */
public class ResourceTracerImpl implements ResourceTracer {

	private static final Logger LOGGER = Logger.getLogger(ResourceTracerImpl.class);

	/**
	 * Each element is {url, verb, service}. Copy-on-write lets lookups iterate without locking
	 * while urls are added.
	 */
	private final List<String[]> configuredUrls = new CopyOnWriteArrayList<String[]>();

	public void addConfigureUrl(String url, String verb, String service) {
		LOGGER.debug(String.format("Configuring url %s, verb %s for service %s", url, verb, service));
		configuredUrls.add(new String[] { url, verb, service });
	}

	@Override
	public String getConfiguredUrl(String service, String url, String verb) {
		// The first match in insertion order wins, so /items/{id} added before /items/new also
		// captures /items/new. The service must match exactly, but the verb ignores case.
		for (String[] configuredUrl : configuredUrls) {
			if (configuredUrl[2].equals(service) && configuredUrl[1].equalsIgnoreCase(verb)
					&& getPathParams(configuredUrl[0], url) != null) {
				return configuredUrl[0];
			}
		}
		return null;
	}

	@Override
	public HashMap<String, String> getPathParams(String configuredUrl, String url) {
		// split drops empty tokens, so "/items//7/" and "items/7" both give [items, 7].
		String[] configuredSegments = StringUtils.split(configuredUrl, '/');
		String[] segments = StringUtils.split(url, '/');
		if (configuredSegments.length != segments.length) {
			return null;
		}
		HashMap<String, String> pathParams = new HashMap<String, String>();
		for (int i = 0; i < segments.length; i++) {
			String configuredSegment = configuredSegments[i];
			if (configuredSegment.startsWith("{") && configuredSegment.endsWith("}")) {
				// Against /orders/{orderId}/lines/{line}, the url /orders/12/lines/3 gives
				// orderId=12 and line=3. Literal segments compare case-sensitively.
				pathParams.put(configuredSegment.substring(1, configuredSegment.length() - 1), segments[i]);
			} else if (!configuredSegment.equals(segments[i])) {
				return null;
			}
		}
		// A match with no placeholders returns an empty map, which still counts as a match because
		// it is not null.
		return pathParams;
	}
}
