/*
 * Picks the codeless or the code-based adapter builder, depending on what
 * DataAdapterUtil.isCodeless decides for the asset map, service metadata and app cache. It then
 * feeds those same three values into the chosen builder through its chained with-calls.
 */
package com.solvavo.middleware.connectors.dataadapter.codeless;

import com.solvavo.middleware.connectors.dataadapter.DataAdapterUtil;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.impl.ServiceMetadata;

import java.util.Map;

public final class AdapterBuilderFactory {

	public static AbstractAdapterBuilder getAdapter(Map<String, Object> assetMap, ServiceMetadata serviceMetadata, AppCache appCache) throws MiddlewareException {
		AbstractAdapterBuilder abstractAdapterBuilder = DataAdapterUtil.isCodeless(assetMap,serviceMetadata, appCache)?new CodelessAdapterBuilder():new CodeBasedAdapterBuilder();
		return abstractAdapterBuilder.withAssetMap(assetMap).withServiceMetadata(serviceMetadata).withKonyAppCache(appCache);
	}

	/**
	 * Private constructor, since the class holds only a static method.
	 */
	private AdapterBuilderFactory() {
	}
}
