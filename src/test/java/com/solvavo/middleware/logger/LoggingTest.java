package com.solvavo.middleware.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvavo.middleware.TestServer;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.junit.jupiter.api.Test;

/**
 * The home's server-log4j2.xml set up at start: its file named by the systemconfig lookup, and the
 * payload logs written there while LOG_DATASOURCE_PAYLOAD and LOG_DEVICE_PAYLOAD are on.
 */
class LoggingTest {

	private static Path logFile() throws Exception {
		TestServer.baseUrl();
		FileAppender file = ((LoggerContext) LogManager.getContext(false)).getConfiguration().getAppender("file");
		return Path.of(file.getFileName());
	}

	private static void setting(String name, String value) throws Exception {
		TestServer.baseUrl();
		TestServer.sql("DELETE FROM server_configuration WHERE prop_name = '" + name + "';"
				+ "INSERT INTO server_configuration (prop_name, prop_value) VALUES ('" + name + "', '" + value + "')");
		for (int attempt = 0; attempt < 60 && !value.equals(ConfigUtility.getProperty(name)); attempt++) {
			Thread.sleep(250);
		}
		assertEquals(value, ConfigUtility.getProperty(name));
	}

	private static boolean logged(String text, String value) throws Exception {
		return Files.readAllLines(logFile()).stream().anyMatch(line -> line.contains(text) && line.contains(value));
	}

	@Test
	void logFileIsTheConfiguredOne() throws Exception {
		SystemConfigLookup lookup = new SystemConfigLookup();
		assertEquals(Path.of(lookup.lookup("SERVER_LOG_LOCATION"), lookup.lookup("SERVER_LOG_FILE_NAME")), logFile());
		assertFalse(logFile().toString().contains("${"));
	}

	@Test
	void payloadSwitchesWritePayloadLinesToTheLogFile() throws Exception {
		String on = "on" + System.nanoTime();
		String off = "off" + System.nanoTime();
		setting("LOG_DATASOURCE_PAYLOAD", "true");
		setting("LOG_DEVICE_PAYLOAD", "true");
		try {
			TestServer.send(TestServer.request("/services/Backends/getItemsJson?q=" + on));
		} finally {
			setting("LOG_DATASOURCE_PAYLOAD", "false");
			setting("LOG_DEVICE_PAYLOAD", "false");
		}
		assertTrue(logged("Datasource Payload response : ", "json:" + on));
		assertTrue(logged("Device Payload Response Body : ", "json:" + on));

		TestServer.send(TestServer.request("/services/Backends/getItemsJson?q=" + off));
		assertFalse(logged("Payload Response Body : ", "json:" + off));
		assertFalse(logged("Payload response : ", "json:" + off));
	}
}
