/*
 * Hands out JDBC connections from one data source. The data source is looked up through
 * MiddlewareDbManager on first use, by the name in the 'konycentral.datasource' property, and
 * cached in a static field for later calls.
 */
package com.solvavo.devicecentral.api;

import com.solvavo.middleware.environment.MiddlewareDbManager;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public final class DeviceCentralAccess {
  
  private static final Logger LOGGER = Logger.getLogger(DeviceCentralAccess.class);

	private static DataSource dbDataSource = null;

	/**
	 * Returns Connection object of db configured
	 *
	 * @return Connection object
	 */
	public static Connection getConnection() {
		LOGGER.debug("Inside Kony Central Server Mode");
		try {
			dbDataSource = getDatasource();
			LOGGER.debug("Connection obtained.");
			return dbDataSource.getConnection();
		} catch (NamingException ne) {
			LOGGER.error("12001 - Unable to make connection to device db ", ne);
		} catch (SQLException sqe) {
			LOGGER.error("12001 - Unable to make connection to device db ", sqe);
		}
		// Reached only after a naming or SQL failure; callers get null instead of an exception and
		// must check for it.
		return null;
	}

	private static synchronized DataSource getDatasource()
			throws NamingException, SQLException {

		// Synchronized so that concurrent first calls perform the lookup once; the property is
		// read only while the cache is empty.
		if (dbDataSource == null) {
			String dataSourceName = ConfigUtility.getProperty("konycentral.datasource");
			dbDataSource = MiddlewareDbManager.getDataSource(dataSourceName);
		}
		return dbDataSource;
	}
	
	private DeviceCentralAccess() {}
}
