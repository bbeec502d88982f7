/*
 * Queries the metadata endpoint of the seed object service over HTTP. It covers the full object
 * list, one object's columns, keys and relationships, changes filtered by publish timestamp, and
 * the 404 for an unknown object. The timestamp test publishes a change by inserting a diff row and
 * a SERVICES_PUBLISH notification. It then polls until the server has picked the change up.
 */
package com.solvavo.middleware.appservices.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;

import java.net.http.HttpResponse;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

/**
 * Metadata of the seed object service over HTTP.
 */
class MetadataTest {

	private static final String METADATA = "/metadata/KonyAccelerateStorageService";

	private static JsonObject get(String path) throws Exception {
		return JsonParser.parseString(TestServer.send(TestServer.request(path)).body()).getAsJsonObject();
	}

	@Test
	void everyObjectOrTheNamedOneWithColumnsKeysRelationshipsAndServices() throws Exception {
		JsonArray objects = get(METADATA).getAsJsonArray("objects");
		// A lower bound only, so further objects in the seed do not break the test.
		assertTrue(objects.size() >= 14);

		JsonObject sessions = get(METADATA + "/event_sessions").getAsJsonArray("objects").get(0).getAsJsonObject();
		assertEquals("event_session_id", sessions.getAsJsonArray("primaryKey").get(0).getAsString());
		// Seven columns in order: column 4 has its own display name, while column 1 shows its
		// column name.
		assertEquals(7, sessions.getAsJsonArray("columns").size());
		assertEquals("Session name", sessions.getAsJsonArray("columns").get(4).getAsJsonObject().get("displayName").getAsString());
		assertEquals("event_id", sessions.getAsJsonArray("columns").get(1).getAsJsonObject().get("displayName").getAsString());
		assertEquals("presenter", sessions.getAsJsonArray("relationshipList").get(0).getAsJsonObject().get("relationshipName").getAsString());
		assertEquals("storage_get", sessions.get("selectServiceId").getAsString());
	}

	@Test
	void timestampFilterAnswersTheChangesPublishedAtThatTime() throws Exception {
		// A change published before the start (test-apps.sql) is loaded with the apps.
		assertEquals("event", get(METADATA + "?$filter=timestamp+eq+" + Timestamp.valueOf("2026-01-02 10:00:00").getTime())
				.getAsJsonArray("objects").get(0).getAsJsonObject().get("name").getAsString());
		// The same time is used as the diff's updated date and as the notification date.
		String published = TestServer.nextNotificationTime();
		// The diff's created_date is the time the filter below asks for, and the row is tied to
		// the app through application_id.
		TestServer.sql("INSERT INTO server_app_diff_info (app_id, app_diff_object, created_date, updated_date)"
				+ " SELECT app_id, '{\"objects\": [{\"name\": \"forum\"}]}', '2026-01-01 10:00:00', ?"
				+ " FROM app_info WHERE application_id = 'KonyAccelerateStorageService';"
				+ "INSERT INTO server_process_services VALUES (8, 'KonyAccelerateStorageService', '1.0');"
				+ "INSERT INTO server_node_notification (process_id, action, updated_date) VALUES (8, 'SERVICES_PUBLISH', ?)",
				published, published);
		String changesAtPublishTime = METADATA + "?$filter=timestamp+eq+" + Timestamp.valueOf("2026-01-01 10:00:00").getTime();
		JsonArray changes = new JsonArray();
		// Polls up to 40 times at 250 ms, about 10 seconds, because the server loads the change on
		// its own schedule after the notification.
		for (int attempt = 0; attempt < 40 && changes.size() == 0; attempt++) {
			Thread.sleep(250);
			changes = get(changesAtPublishTime).getAsJsonArray("objects");
		}
		assertEquals("forum", changes.get(0).getAsJsonObject().get("name").getAsString());
		// A timestamp with no change answers an empty list, not an error.
		assertEquals(0, get(METADATA + "?$filter=timestamp+eq+1000").getAsJsonArray("objects").size());
	}

	@Test
	void unknownObjectAnswers404() throws Exception {
		HttpResponse<String> response = TestServer.send(TestServer.request(METADATA + "/nosuchobject"));
		assertEquals(404, response.statusCode());
		// The body carries its own opstatus beside the HTTP 404.
		assertEquals(404006, JsonParser.parseString(response.body()).getAsJsonObject().get("opstatus").getAsInt());
	}
}
