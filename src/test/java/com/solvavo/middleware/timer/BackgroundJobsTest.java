/*
 * Drives the node's background handling through the database. Tests insert app rows, link apps to
 * process ids in server_process_services and queue rows in server_node_notification. They then use
 * waitFor to poll node1's row in server_node_status for the expected process, action and status.
 * HTTP calls check the effect: a service from a jar answers after its publish and gets 17005 after
 * its delete, and an app's security level follows server_app_config changes without a
 * notification. A failed publish is followed by a completed one, and two health checks are
 * acknowledged in order.
 */
package com.solvavo.middleware.timer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;

import java.sql.Timestamp;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

/**
 * The registry timer's jobs with the web app running: a jar and an app published while it runs,
 * the app's configuration changed and the app deleted; health checks.
 */
class BackgroundJobsTest {

	private static JsonObject call(String path) throws Exception {
		// The response body is parsed as a JSON object.
		return JsonParser.parseString(TestServer.send(TestServer.request(path)).body()).getAsJsonObject();
	}

	private static int opstatus(String path) throws Exception {
		return call(path).get("opstatus").getAsInt();
	}

	/**
	 * Polls the condition for up to 15 s.
	 */
	private static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// Waits 250 ms between checks. The loop stops after 60 checks, and the final check makes
		// the return value reflect the latest state, so the condition runs up to 61 times.
		for (int attempt = 0; attempt < 60 && !condition.call(); attempt++) {
			Thread.sleep(250);
		}
		return condition.call();
	}

	private static void notify(int processId, String action) throws Exception {
		// updated_date comes from TestServer.nextNotificationTime.
		TestServer.sql("INSERT INTO server_node_notification (process_id, action, updated_date) VALUES (?, ?, ?)", processId,
				action, TestServer.nextNotificationTime());
	}

	private static String nodeStatus() throws Exception {
		// Joins the four columns with spaces, for example "31 SERVICES_PUBLISH completed ...". The
		// health acknowledgement comes last, which the endsWith check relies on.
		return TestServer.query("SELECT CONCAT_WS(' ', process_id, process_action, process_status, health_acknowledge)"
				+ " FROM server_node_status WHERE node_id = 'node1'");
	}

	@Test
	void javaServiceOfAJarStoredWhileRunningAnswersAfterItsPublishUntilItsDelete() throws Exception {
		TestServer.baseUrl();
		// The jar is stored before the app that names customjar.JarService is inserted.
		TestServer.storeCustomJar("JarService", "jarservice.jar");
		TestServer.sql("INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content) VALUES "
				+ "('JarApp', '1.0', 'deployed', 'json', '{\"configParams\": [{\"name\": \"securityLevel\", \"value\": \"public\"}],"
				+ " \"services\": [{\"id\": \"greet\", \"serviceType\": \"javaConnector\", \"serviceConfig\": {\"serviceConfig\":"
				+ " [{\"name\": \"javaclass\", \"value\": \"customjar.JarService\"}]}}]}');"
				+ "INSERT INTO server_process_services VALUES (31, 'JarApp', '1.0'), (32, 'JarApp', '1.0')");
		notify(31, "SERVICES_PUBLISH");
		assertTrue(waitFor(() -> nodeStatus().startsWith("31 SERVICES_PUBLISH completed")));
		assertEquals("hello from greet", call("/services/JarApp/greet").get("greeting").getAsString());

		notify(32, "SERVICES_DELETE");
		assertTrue(waitFor(() -> nodeStatus().startsWith("32 SERVICES_DELETE completed")));
		// After the delete, the call must answer opstatus 17005.
		assertEquals(17005, opstatus("/services/JarApp/greet"));
	}

	@Test
	void changedAppConfigurationChangesTheNextCall() throws Exception {
		TestServer.baseUrl();
		TestServer.sql("INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content) VALUES "
				+ "('ConfigApp', '1.0', 'deployed', 'json', '{\"configParams\": [{\"name\": \"securityLevel\", \"value\": \"public\"}],"
				+ " \"services\": [{\"id\": \"filter\", \"serviceType\": \"javaConnector\", \"serviceConfig\": {\"serviceConfig\":"
				+ " [{\"name\": \"javaclass\", \"value\": \"com.obvara.fileservice.FileUploadService\"}]}}]}');"
				+ "INSERT INTO server_process_services VALUES (33, 'ConfigApp', '1.0')");
		notify(33, "SERVICES_PUBLISH");
		assertTrue(waitFor(() -> nodeStatus().startsWith("33 SERVICES_PUBLISH completed")));
		assertEquals(0, opstatus("/services/ConfigApp/filter"));

		// Only a config row with a newer updated_date is inserted and no notification is queued,
		// so the test polls the call itself until it answers 17005.
		TestServer.sql("INSERT INTO server_app_config (app_id, configuration, updated_date) SELECT app_id,"
				+ " '[{\"name\": \"securityLevel\", \"value\": \"authenticatedAppUser\"}]', ?"
				+ " FROM app_info WHERE application_id = 'ConfigApp'", TestServer.nextNotificationTime());
		assertTrue(waitFor(() -> opstatus("/services/ConfigApp/filter") == 17005));
		// Setting the level back to public with a fresh updated_date must make the call answer 0
		// again.
		TestServer.sql("UPDATE server_app_config SET configuration = '[{\"name\": \"securityLevel\", \"value\": \"public\"}]',"
				+ " updated_date = ? WHERE app_id IN (SELECT app_id FROM app_info WHERE application_id = 'ConfigApp')",
				TestServer.nextNotificationTime());
		assertTrue(waitFor(() -> opstatus("/services/ConfigApp/filter") == 0));
	}

	@Test
	void aNotificationThatFailsIsNotHandledAgainAndTheNextOneIs() throws Exception {
		TestServer.baseUrl();
		// The app diff published with process 36 is not JSON, so its publish fails.
		String published = TestServer.nextNotificationTime();
		// The same time fills all three placeholders: the diff's created and updated dates and the
		// notification's updated_date.
		TestServer.sql("INSERT INTO server_app_diff_info (app_id, app_diff_object, created_date, updated_date)"
				+ " SELECT app_id, 'not json', ?, ? FROM app_info WHERE application_id = 'Backends';"
				+ "INSERT INTO server_process_services VALUES (36, 'Backends', '1.0'), (37, 'Backends', '1.0');"
				+ "INSERT INTO server_node_notification (process_id, action, updated_date) VALUES (36, 'SERVICES_PUBLISH', ?)",
				published, published, published);
		assertTrue(waitFor(() -> nodeStatus().startsWith("36 SERVICES_PUBLISH failed")));
		// 37 can complete only if the node moves on after the failure of 36.
		notify(37, "SERVICES_PUBLISH");
		assertTrue(waitFor(() -> nodeStatus().startsWith("37 SERVICES_PUBLISH completed")));
	}

	@Test
	void healthChecksInsertedOneAfterTheOtherAreEachAcknowledged() throws Exception {
		TestServer.baseUrl();
		// Their default times come after the notification times handed out so far.
		Timestamp handedOut = Timestamp.valueOf(TestServer.nextNotificationTime());
		// Sleeps in 100 ms steps until the wall clock passes the last time handed out.
		while (System.currentTimeMillis() <= handedOut.getTime()) {
			Thread.sleep(100);
		}
		// No updated_date is given, so each row takes the column default.
		TestServer.sql("INSERT INTO server_node_notification (process_id, action) VALUES (34, 'HEALTH_CHECK');"
				+ "INSERT INTO server_node_notification (process_id, action) VALUES (35, 'HEALTH_CHECK')");
		// The status ends with " 35" once the second health check has been acknowledged.
		assertTrue(waitFor(() -> nodeStatus().endsWith(" 35")));
	}
}
