package com.solvavo.middleware.connectors.dataadapter.codeless;

import com.solvavo.middleware.connectors.dataadapter.DataAdapterUtil;
import com.wellato.adapter.DataAdapter;
import com.wellato.adapter.exception.DataAdapterException;

/**
 * Builder of the services whose data adapter would come from custom code. No such adapter is
 * available, so building one fails.
 */
public class CodeBasedAdapterBuilder extends AbstractAdapterBuilder {

	@Override
	public DataAdapter build() throws DataAdapterException {
		String adapterType = getServiceMetadata().getService().getServiceConfig().getConfigParamValue(DataAdapterUtil.ADAPTER_TYPE);
		throw new DataAdapterException(null, "No data adapter of type " + adapterType + " for service "
				+ getServiceMetadata().getService().getId(), 500, null);
	}
}
