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
	 * Maps the front-end urls of the apps now in the cache into a new identifier and makes it
	 * current; readers keep the previous one until then.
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
