package com.wellato.mobilefabric.rest;

import java.util.Map;

/**
 * Tells which configured front-end url, and so which service, an incoming request path and verb
 * belong to.
 */
public interface ResourceTracer {

	/**
	 * The configured url that matches the path and verb, or null when none does. A url segment
	 * written as {name} matches any one non-empty path segment.
	 */
	TracedResource trace(String path, String verb);

	/**
	 * A configured url matched by a request, with the values of its {name} segments.
	 */
	final class TracedResource {

		private final String configuredUrl;
		private final String verb;
		private final String service;
		private final Map<String, String> pathParams;

		public TracedResource(String configuredUrl, String verb, String service, Map<String, String> pathParams) {
			this.configuredUrl = configuredUrl;
			this.verb = verb;
			this.service = service;
			this.pathParams = pathParams;
		}

		public String getConfiguredUrl() {
			return configuredUrl;
		}

		public String getVerb() {
			return verb;
		}

		public String getService() {
			return service;
		}

		public Map<String, String> getPathParams() {
			return pathParams;
		}
	}
}
