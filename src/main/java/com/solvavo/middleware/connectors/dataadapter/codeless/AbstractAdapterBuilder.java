package com.solvavo.middleware.connectors.dataadapter.codeless;

import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.impl.ServiceMetadata;
import com.wellato.adapter.DataAdapter;
import com.wellato.adapter.exception.DataAdapterException;

import java.util.Map;

/**
 * Builds the data adapter of one service. It is given the service's asset map, metadata and app
 * cache; the builders of this package read only the metadata.
 */
public abstract class AbstractAdapterBuilder {

	private Map<String, Object> assetMap;
	private ServiceMetadata serviceMetadata;
	private AppCache appCache;

	public AbstractAdapterBuilder withAssetMap(Map<String, Object> assetMap) {
		this.assetMap = assetMap;
		return this;
	}

	public AbstractAdapterBuilder withServiceMetadata(ServiceMetadata serviceMetadata) {
		this.serviceMetadata = serviceMetadata;
		return this;
	}

	public AbstractAdapterBuilder withKonyAppCache(AppCache appCache) {
		this.appCache = appCache;
		return this;
	}

	protected ServiceMetadata getServiceMetadata() {
		return serviceMetadata;
	}

	/**
	 * A DataAdapterException without error code stands for a failure of the operation the
	 * adapter is built for.
	 */
	public abstract DataAdapter build() throws DataAdapterException;
}
