/*
 * Checks the server's log file against the running log4j configuration. It checks three things:
 * the path of the "file" appender matches the system config lookup, payload lines appear only
 * under the switches described, and data-source event lines follow the trace-level setting. Every
 * call carries a marker made unique by System.nanoTime, so each line can be matched to its own
 * call in the shared file. Logger levels and settings changed by a test are restored in finally
 * blocks.
 */
package com.solvavo.middleware.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvavo.middleware.TestServer;
import com.solvavo.middleware.config.DBConfigSubject;
import com.solvavo.middleware.datasourcelogs.LogDataSourceData;
import com.solvavo.middleware.datasourcelogs.LogDeviceRequestData;
import com.solvavo.middleware.datasourcelogs.LogDeviceResponseData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.junit.jupiter.api.Test;

/**
 * The home's server-log4j2.xml set up at start: its file named by the systemconfig lookup, the
 * payload logs written there while LOG_DATASOURCE_PAYLOAD and LOG_DEVICE_PAYLOAD are on (the device
 * ones while the device log is at debug too), and the data-source events while the trace level is ON.
 */
class LoggingTest {

	/**
	 * The server is started first so that the log4j context already holds the "file" appender
	 * whose file name is read.
	 */
	private static Path logFile() throws Exception {
		TestServer.baseUrl();
		FileAppender file = ((LoggerContext) LogManager.getContext(false)).getConfiguration().getAppender("file");
		return Path.of(file.getFileName());
	}

	private static boolean logged(String text, String value) throws Exception {
		// Reads the whole file on every check and needs both strings on the same line.
		return Files.readAllLines(logFile()).stream().anyMatch(line -> line.contains(text) && line.contains(value));
	}

	private static void call(String path) throws Exception {
		TestServer.send(TestServer.request(path));
	}

	@Test
	void logFileIsTheConfiguredOne() throws Exception {
		SystemConfigLookup lookup = new SystemConfigLookup();
		assertEquals(Path.of(lookup.lookup("SERVER_LOG_LOCATION"), lookup.lookup("SERVER_LOG_FILE_NAME")), logFile());
		// No unresolved ${...} placeholder may remain in the path.
		assertFalse(logFile().toString().contains("${"));
	}

	@Test
	void payloadSwitchesWritePayloadLinesToTheLogFile() throws Exception {
		String quiet = "quiet" + System.nanoTime();
		String on = "on" + System.nanoTime();
		String off = "off" + System.nanoTime();
		// The device response logger's level is saved, and in finally both device loggers are set
		// back to that one level.
		Level level = LogManager.getLogger(LogDeviceResponseData.class).getLevel();
		TestServer.setting("LOG_DATASOURCE_PAYLOAD", "true");
		TestServer.setting("LOG_DEVICE_PAYLOAD", "true");
		try {
			// The payload switches are on but the device loggers are not yet at DEBUG, so only the
			// data-source payload line is expected for quiet.
			call("/services/Backends/getItemsJson?q=" + quiet);
			Configurator.setLevel(Map.of(LogDeviceRequestData.class.getName(), Level.DEBUG,
					LogDeviceResponseData.class.getName(), Level.DEBUG));
			call("/services/Backends/getItemsJson?q=" + on);
			call("/objects/StoragePlain/forum?$filter=message+eq+" + on);
			// Switched off before the last call, so no payload line of either kind may carry the
			// off marker.
			TestServer.setting("LOG_DATASOURCE_PAYLOAD", "false");
			TestServer.setting("LOG_DEVICE_PAYLOAD", "false");
			call("/services/Backends/getItemsJson?q=" + off);
		} finally {
			Configurator.setLevel(Map.of(LogDeviceRequestData.class.getName(), level, LogDeviceResponseData.class.getName(), level));
			TestServer.setting("LOG_DATASOURCE_PAYLOAD", "false");
			TestServer.setting("LOG_DEVICE_PAYLOAD", "false");
		}
		// The assertions run after finally, once all calls have written their lines.
		assertTrue(logged("Datasource Payload response : ", "json:" + quiet));
		assertFalse(logged("Device Payload Response Body : ", "json:" + quiet));
		assertTrue(logged("Datasource Payload response : ", "json:" + on));
		assertTrue(logged("Device Payload Response Body : ", "json:" + on));
		assertTrue(logged("Device Payload Request : ", on));
		// "Payload Response Body : " is contained in the device prefix, and "Payload response : "
		// in the data-source prefix. So these two checks cover each kind of payload line for off.
		assertFalse(logged("Payload Response Body : ", "json:" + off));
		assertFalse(logged("Payload response : ", "json:" + off));
	}

	/**
	 * Calls a backend service once the observers have the trace level given and counts the event
	 * lines of the call.
	 */
	private static long eventLines(String traceLevel, Map<String, Object> updates) throws Exception {
		// Waits up to 60 times 50 ms, about 3 s, until the test's observer has seen the new value.
		// Then it calls with a fresh marker and counts the lines that contain " LogDataSourceData
		// " and that marker.
		TestServer.setting("KONY_SERVER_TRACELOGS_LEVEL", traceLevel);
		for (int attempt = 0; attempt < 60 && !traceLevel.equals(updates.get("KONY_SERVER_TRACELOGS_LEVEL")); attempt++) {
			Thread.sleep(50);
		}
		String marker = "trace" + System.nanoTime();
		call("/services/Backends/getItemsJson?q=" + marker);
		return Files.readAllLines(logFile()).stream()
				.filter(line -> line.contains(" LogDataSourceData ") && line.contains(marker)).count();
	}

	@Test
	void traceLevelOnLogsTheEventsOfACallOnceAndOffStopsThem() throws Exception {
		call("/services/Backends/getItemsJson?q=first");
		// Registered after the service delegate of that call, so it hears of a change after it.
		Map<String, Object> updates = new ConcurrentHashMap<>();
		// The observer is handed the changed settings as a map, which is merged into updates so
		// that eventLines can see the value arrive.
		DBConfigSubject.getInstance().registerObserver(updates::putAll);
		Level level = LogManager.getLogger(LogDataSourceData.class).getLevel();
		// LogDataSourceData is set to DEBUG so that the lines counted depend on the trace level.
		Configurator.setLevel(LogDataSourceData.class.getName(), Level.DEBUG);
		try {
			long on = eventLines("ON", updates);
			assertTrue(on > 0);
			// ON after OFF must log the same count as the first ON, so the events of a call are
			// neither lost nor duplicated by switching.
			assertEquals(0, eventLines("OFF", updates));
			assertEquals(on, eventLines("ON", updates));
		} finally {
			TestServer.setting("KONY_SERVER_TRACELOGS_LEVEL", "OFF");
			Configurator.setLevel(LogDataSourceData.class.getName(), level);
		}
	}
}
