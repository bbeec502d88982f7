/*
 * Exercises an object service's REST interface over HTTP. The helpers build a JSON request under
 * the StoragePlain objects prefix, send it through TestServer and parse the reply as a JSON
 * object, with get pulling out its records array and odata URL-encoding one query option. All
 * tests share one storage database, so each test finds its rows by a user_id no other test writes
 * or by the forum_id its own POST returned. Reads use $filter, $orderby and $expand options, and
 * writes are checked by opstatus or by the updatedRecords and deletedRecords counts in the reply.
 */
package com.solvavo.middleware.appservices.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * CRUD on the objects of the seed object service over HTTP, against the storage database; the
 * CRUD cases use its copy without processors (StoragePlain of test-apps.sql).
 */
class ObjectServicesTest {

	/**
	 * Every path given to call and get is appended to this prefix, so "forum" becomes
	 * /objects/StoragePlain/forum.
	 */
	private static final String OBJECTS = "/objects/StoragePlain/";

	/**
	 * A null body sends noBody, as the GET and DELETE calls do; the JSON content type is set in
	 * both cases.
	 */
	private static HttpRequest.Builder request(String method, String path, String body) throws Exception {
		return TestServer.request(path).header("Content-Type", "application/json")
				.method(method, body != null ? BodyPublishers.ofString(body) : BodyPublishers.noBody());
	}

	/**
	 * Expects the reply body to be a JSON object; any other body makes the parse throw and fails
	 * the test.
	 */
	private static JsonObject call(String method, String path, String body) throws Exception {
		return JsonParser.parseString(TestServer.send(request(method, OBJECTS + path, body)).body()).getAsJsonObject();
	}

	/**
	 * The query is appended after "?" as given, so callers pass it already encoded, as odata
	 * produces it.
	 */
	private static JsonArray get(String object, String query) throws Exception {
		return call("GET", object + "?" + query, null).getAsJsonArray("records");
	}

	/**
	 * Only the value is encoded: "user_id eq 7" becomes "user_id+eq+7" and the option name keeps
	 * its $.
	 */
	private static String odata(String name, String value) {
		return name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	@Test
	void recordsAreCreatedReadUpdatedAndDeleted() throws Exception {
		JsonObject first = call("POST", "forum", "{\"user_id\": 7, \"message\": \"first\"}");
		assertEquals(0, first.get("opstatus").getAsInt());
		int firstId = first.get("forum_id").getAsInt();
		int secondId = call("POST", "forum", "{\"user_id\": 7, \"message\": \"second\"}").get("forum_id").getAsInt();

		// Sorting by forum_id desc puts the later insert first, so index 0 must hold secondId;
		// exactly two rows holds only while no other test writes user_id 7.
		JsonArray records = get("forum", odata("$filter", "user_id eq 7") + "&" + odata("$orderby", "forum_id desc"));
		assertEquals(2, records.size());
		assertEquals(secondId, records.get(0).getAsJsonObject().get("forum_id").getAsInt());

		// PUT and PATCH both find the row by forum_id in the body and report one changed row.
		JsonObject updated = call("PUT", "forum", "{\"forum_id\": " + firstId + ", \"message\": \"changed\"}");
		assertEquals(1, updated.get("updatedRecords").getAsInt());
		JsonObject patched = call("PATCH", "forum", "{\"forum_id\": " + firstId + ", \"user_id\": 8}");
		assertEquals(1, patched.get("updatedRecords").getAsInt());
		// PUT set the message and PATCH only changed user_id, so the row shows "changed" with user
		// 8 and the PATCH left the message alone.
		JsonObject row = get("forum", odata("$filter", "forum_id eq " + firstId)).get(0).getAsJsonObject();
		assertEquals("changed", row.get("message").getAsString());
		assertEquals(8, row.get("user_id").getAsInt());

		// Delete takes the key as a query parameter; the same filter then returns an empty array
		// rather than an error.
		JsonObject deleted = call("DELETE", "forum?forum_id=" + firstId, null);
		assertEquals(1, deleted.get("deletedRecords").getAsInt());
		assertEquals(0, get("forum", odata("$filter", "forum_id eq " + firstId)).size());
	}

	@Test
	void updateWritesEveryFieldAndPartialUpdateOnlyTheGivenOnes() throws Exception {
		int id = call("POST", "forum", "{\"user_id\": 9, \"message\": \"kept\"}").get("forum_id").getAsInt();
		call("PATCH", "forum", "{\"forum_id\": " + id + ", \"user_id\": 10}");
		assertEquals("kept", get("forum", odata("$filter", "forum_id eq " + id)).get(0).getAsJsonObject().get("message").getAsString());
		// PUT writes every field, so the omitted message is cleared and the row read back no
		// longer has that property.
		call("PUT", "forum", "{\"forum_id\": " + id + ", \"user_id\": 11}");
		assertTrue(!get("forum", odata("$filter", "forum_id eq " + id)).get(0).getAsJsonObject().has("message"));
	}

	@Test
	void expandBringsTheRelatedRecords() throws Exception {
		// The filter matches sessions 1 and 3 and ascending order puts session 1 first; each
		// relation named in $expand comes back as a nested array on the record.
		JsonObject session = get("event_sessions", odata("$filter", "event_session_id eq 1 or event_session_id eq 3") + "&"
				+ odata("$orderby", "event_session_id") + "&" + odata("$expand", "presenter,session_material")).get(0).getAsJsonObject();
		assertEquals("Keynote", session.get("name").getAsString());
		assertEquals(1, session.getAsJsonArray("presenter").get(0).getAsJsonObject().get("speaker_id").getAsInt());
		assertEquals(1, session.getAsJsonArray("session_material").size());
	}

	@Test
	void badFilterMissingPrimaryKeyAndUnknownObjectAnswerWithErrors() throws Exception {
		// Each line checks one failure by its opstatus: a malformed filter operator, an
		// opinion_options create with no key field, and an object name the service lacks.
		assertEquals(18010, call("GET", "forum?" + odata("$filter", "user_id eqq 1"), null).get("opstatus").getAsInt());
		assertEquals(18001, call("POST", "opinion_options", "{\"option_name\": \"Edge\"}").get("opstatus").getAsInt());
		assertEquals(10109, call("GET", "nosuchobject", null).get("opstatus").getAsInt());
	}

	@Test
	void customOperationRunsItsServiceWithTheRecordAsInput() throws Exception {
		// Custom operations are addressed under /operations/ by service, object and operation,
		// outside the objects prefix, so the full path goes to request directly.
		JsonObject result = JsonParser.parseString(TestServer.send(request("POST",
				"/operations/KonyAccelerateStorageService/event/lookup", "{\"q\": \"summit\"}")).body()).getAsJsonObject();
		assertEquals("json:summit", result.get("status").getAsString());
		assertEquals(2, result.get("total").getAsInt());
	}

	@Test
	void passThroughOperationReturnsTheBackendsAnswerUnchanged() throws Exception {
		// The raw, non-JSON body and the Cookie header go to the backend, and its 201 status and
		// body come back as given.
		HttpResponse<String> response = TestServer.send(request("POST", "/operations/KonyAccelerateStorageService/event/relay",
				"raw <body>").header("Cookie", "a=1"));
		assertEquals(201, response.statusCode());
		assertEquals("raw <body>", response.body());
	}
}
