package com.solvavo.middleware.connectors.dataadapter;

import com.wellato.adapter.DataAdapter;
import com.wellato.adapter.model.Context;

/**
 * The data adapter an operand runs through and the context it hands to it.
 */
class DataAdapterData {

	private final DataAdapter dataAdapter;
	private final Context context;

	DataAdapterData(DataAdapter dataAdapter, Context context) {
		this.dataAdapter = dataAdapter;
		this.context = context;
	}

	public DataAdapter getDataAdapter() {
		return dataAdapter;
	}

	public Context getContext() {
		return context;
	}
}
