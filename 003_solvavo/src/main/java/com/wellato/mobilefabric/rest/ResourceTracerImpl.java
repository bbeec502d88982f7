package com.wellato.mobilefabric.rest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Keeps the configured front-end urls with their verb and service.
 */
public class ResourceTracerImpl implements ResourceTracer {

	private static final Logger LOGGER = Logger.getLogger(ResourceTracerImpl.class);

	private final List<String[]> configuredUrls = new CopyOnWriteArrayList<String[]>();

	public void addConfigureUrl(String url, String verb, String service) {
		LOGGER.debug(String.format("Configuring url %s, verb %s for service %s", url, verb, service));
		configuredUrls.add(new String[] { url, verb, service });
	}
}
