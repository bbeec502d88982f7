package com.wellato.middleware.db;

import com.solvavo.middleware.connectors.dataadapter.StorageDatabaseDetails;

/**
 * Gives the database helper for a storage database: MariaDatabaseHelper for a MariaDB url, else
 * the MySQL helper.
 */
public final class DatabaseHelperFactory {

	public static MySQLDatabaseHelper getDatabaseHelper(StorageDatabaseDetails databaseDetails) {
		return databaseDetails.isMariaDB() ? new MariaDatabaseHelper(databaseDetails) : new MySQLDatabaseHelper(databaseDetails);
	}

	private DatabaseHelperFactory() {
	}
}
