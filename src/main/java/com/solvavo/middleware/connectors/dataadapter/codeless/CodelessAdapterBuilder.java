package com.solvavo.middleware.connectors.dataadapter.codeless;

import com.solvavo.middleware.connectors.dataadapter.StorageDatabaseDetails;
import com.wellato.adapter.DataAdapter;
import com.wellato.middleware.db.DatabaseHelperFactory;

/**
 * Builds the data adapter of a storage object service: the storage database, read and written
 * with the database helper of its kind.
 */
public class CodelessAdapterBuilder extends AbstractAdapterBuilder {

	@Override
	public DataAdapter build() {
		return new StorageDataAdapter(DatabaseHelperFactory.getDatabaseHelper(new StorageDatabaseDetails()));
	}
}
