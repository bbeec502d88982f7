/*
 * Reuses MySQLDatabaseHelper unchanged, passing the database details straight to it and adding no
 * behavior.
 */
package com.wellato.middleware.db;

import com.solvavo.middleware.connectors.dataadapter.StorageDatabaseDetails;

class MariaDatabaseHelper extends MySQLDatabaseHelper {

	public MariaDatabaseHelper(StorageDatabaseDetails databaseDetails) {
		super(databaseDetails);
	}
}
