package com.solvavo.middleware.frontendurls;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Rebuilds the front-end url mappings of an app cache from the apps it currently holds.
 */
public class ResourceIdentifierBuilder {

	private static final Logger LOGGER = Logger.getLogger(ResourceIdentifierBuilder.class);

	private final FrontendResourceIdentifier frontendResourceIdentifier;

	public ResourceIdentifierBuilder(FrontendResourceIdentifier frontendResourceIdentifier) {
		this.frontendResourceIdentifier = frontendResourceIdentifier;
	}

	/**
	 * Maps the front-end urls of every app version now in the cache into a new identifier and
	 * makes it, with a resource tracer built from it, current in the cache. Mappings of app
	 * versions no longer in the cache are dropped. Readers keep using the previous identifier until
	 * the new one is complete.
	 */
	public void build() {
		AppCache appCache = frontendResourceIdentifier.getAppCache();
		FrontendResourceIdentifier rebuilt = new FrontendResourceIdentifier(appCache);
		for (AppVersion appVersion : new ArrayList<AppVersion>(appCache.getAllKeys())) {
			ApplicationMetadata appMetadata = appCache.getAppMetadata(appVersion);
			if (appMetadata == null) {
				continue;
			}
			for (ApplicationMetadata.FrontendUrl frontendUrl : appMetadata.getFrontendUrls()) {
				rebuilt.addMapping(appVersion, frontendUrl.getOperationId(), frontendUrl.getVerb(), frontendUrl.getUrl());
			}
		}
		LOGGER.debug("Front-end url mappings rebuilt");
		appCache.initializeFrontendResourceTracer(rebuilt);
	}
}
