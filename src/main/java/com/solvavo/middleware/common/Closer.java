package com.solvavo.middleware.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Closes resources without throwing. Null arguments are skipped; a failure to close is logged at
 * debug level.
 */
public final class Closer {
	private static final Logger LOGGER = Logger.getLogger(Closer.class);

	public static void closeQuietly(AutoCloseable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
			LOGGER.debug("Error while closing resource", e);
		}
	}

	/**
	 * Closes in the order result set, statement, connection.
	 */
	public static void closeAllQuietly(ResultSet resultSet, PreparedStatement preparedStatement, Connection connection) {
		closeQuietly(resultSet);
		closeAllQuietly(preparedStatement, connection);
	}

	public static void closeAllQuietly(PreparedStatement preparedStatement, Connection connection) {
		closeQuietly(preparedStatement);
		closeQuietly(connection);
	}

	/**
	 * The extra statement is closed before the connection.
	 */
	public static void closeAllQuietly(ResultSet resultSet, PreparedStatement preparedStatement, Connection connection,
			Statement statement) {
		closeQuietly(resultSet);
		closeQuietly(preparedStatement);
		closeQuietly(statement);
		closeQuietly(connection);
	}

	private Closer() {
	}
}
