package com.wellato.mobilefabric.rest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Keeps the configured front-end urls with their verb and service, and matches request paths
 * against them segment by segment.
 */
public class ResourceTracerImpl implements ResourceTracer {

	private static final Logger LOGGER = Logger.getLogger(ResourceTracerImpl.class);

	private final List<String[]> configuredUrls = new CopyOnWriteArrayList<String[]>();

	public void addConfigureUrl(String url, String verb, String service) {
		LOGGER.debug(String.format("Configuring url %s, verb %s for service %s", url, verb, service));
		configuredUrls.add(new String[] { url, verb, service });
	}

	/**
	 * When several urls match, the one with the fewest {name} segments wins; among equals, the one
	 * configured first.
	 */
	@Override
	public TracedResource trace(String path, String verb) {
		TracedResource best = null;
		for (String[] configuredUrl : configuredUrls) {
			if (!StringUtils.equalsIgnoreCase(configuredUrl[1], verb)) {
				continue;
			}
			Map<String, String> pathParams = match(configuredUrl[0], path);
			if (pathParams != null && (best == null || pathParams.size() < best.getPathParams().size())) {
				best = new TracedResource(configuredUrl[0], configuredUrl[1], configuredUrl[2], pathParams);
			}
		}
		return best;
	}

	/**
	 * The {name} values when path matches the template, else null. Leading and trailing slashes
	 * are ignored.
	 */
	private static Map<String, String> match(String template, String path) {
		String[] templateSegments = StringUtils.split(StringUtils.defaultString(template), '/');
		String[] pathSegments = StringUtils.split(StringUtils.defaultString(path), '/');
		if (templateSegments.length != pathSegments.length) {
			return null;
		}
		Map<String, String> pathParams = new LinkedHashMap<String, String>();
		for (int i = 0; i < templateSegments.length; i++) {
			String segment = templateSegments[i];
			if (segment.startsWith("{") && segment.endsWith("}")) {
				pathParams.put(segment.substring(1, segment.length() - 1), pathSegments[i]);
			} else if (!segment.equals(pathSegments[i])) {
				return null;
			}
		}
		return pathParams;
	}
}
