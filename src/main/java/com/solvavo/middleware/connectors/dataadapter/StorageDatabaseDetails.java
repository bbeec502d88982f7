package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.middleware.utilities.ConfigUtility;

/**
 * Where the storage database lies whose tables are the objects of the storage object services:
 * the JDBC url of the setting KONY_SERVER_STORAGE_DB_URL, by default a local MariaDB database
 * middleware_storage.
 */
public class StorageDatabaseDetails {

    public static final String STORAGE_DB_URL = "KONY_SERVER_STORAGE_DB_URL";

    private static final String DEFAULT_URL = "jdbc:mariadb://127.0.0.1:3306/middleware_storage?user=root";

    private final String url;

    /**
     * Reads the url from the setting when created.
     */
    public StorageDatabaseDetails() {
        this.url = ConfigUtility.getProperty(STORAGE_DB_URL, DEFAULT_URL);
    }

    public String getUrl() {
        return url;
    }

    /**
     * True for a url of the MariaDB driver (jdbc:mariadb:).
     */
    public boolean isMariaDB() {
        return url.startsWith("jdbc:mariadb:");
    }
}
