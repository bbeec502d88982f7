/*
 * Drives object-service writes beyond single-record CRUD over HTTP. upload posts a batch of three
 * records for two objects with an upload method override, forumRows counts the forum rows stored
 * for a user id, and counts reads the summary under the reply's _metadata. The middle record
 * repeats the opinion_options create that ObjectServicesTest expects to fail, so every batch has
 * one failing record between two forum creates. Each test uses its own user id, so its row counts
 * are not affected by other tests' inserts. The expected merged note body has the shape
 * MergeResolver builds.
 */
package com.solvavo.middleware.appservices.servlet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;
import com.solvavo.middleware.common.ActionType;
import com.solvavo.middleware.customconflict.ConflictResolutionResult;
import com.solvavo.middleware.customconflict.ConflictResolver;
import com.solvavo.middleware.objservices.runtime.ConflictType;

import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Bulk uploads (abort policies, replay cache), sync conflicts and binary fields of object services
 * over HTTP.
 */
class ObjectSyncTest {

	/**
	 * %1$d appears twice, so both forum records take the one user id argument; rowId tags the
	 * records r1 to r3.
	 */
	private static final String UPLOAD = "{\"records\": ["
			+ "{\"user_id\": %1$d, \"message\": \"one\", \"_metadata\": {\"object\": \"forum\", \"action\": \"create\", \"rowId\": \"r1\"}},"
			+ "{\"option_name\": \"Edge\", \"_metadata\": {\"object\": \"opinion_options\", \"action\": \"create\", \"rowId\": \"r2\"}},"
			+ "{\"user_id\": %1$d, \"message\": \"three\", \"_metadata\": {\"object\": \"forum\", \"action\": \"create\", \"rowId\": \"r3\"}}]}";

	/**
	 * The path chooses the service and the abort policy; the body is always the three-record
	 * batch.
	 */
	private static HttpResponse<String> upload(String path, int userId) throws Exception {
		return TestServer.send(TestServer.request(path).header("X-HTTP-Method-Override", "upload")
				.header("Content-Type", "application/json").POST(BodyPublishers.ofString(String.format(UPLOAD, userId))));
	}

	private static int forumRows(int userId) throws Exception {
		// Spaces are encoded by hand as '+', which is enough because the filter holds no other
		// special characters.
		String filter = "$filter=user_id+eq+" + userId;
		return JsonParser.parseString(TestServer.send(TestServer.request("/objects/StoragePlain/forum?" + filter))
				.body()).getAsJsonObject().getAsJsonArray("records").size();
	}

	private static JsonObject counts(HttpResponse<String> response) {
		return JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonObject("_metadata");
	}

	private static JsonObject put(String path, String body) throws Exception {
		return JsonParser.parseString(TestServer.send(TestServer.request(path).header("Content-Type", "application/json")
				.PUT(BodyPublishers.ofString(body))).body()).getAsJsonObject();
	}

	@Test
	void bulkUploadRunsEveryRowOrStopsAtTheFirstFailure() throws Exception {
		// With no policy every record runs: both forum creates succeed, the middle one fails, and
		// the reply is status 206.
		HttpResponse<String> all = upload("/objects/KonyAccelerateStorageService", 41);
		assertEquals(206, all.statusCode());
		assertEquals(2, counts(all).get("successCount").getAsInt());
		assertEquals(2, forumRows(41));

		// With abortonError the run stops at r2: r1 is stored, r2 fails and r3 is counted as
		// failed without running, so failureCount is 2 and user 42 has one row.
		HttpResponse<String> aborted = upload("/objects/KonyAccelerateStorageService?policy=abortonError", 42);
		assertEquals(1, counts(aborted).get("successCount").getAsInt());
		assertEquals(2, counts(aborted).get("failureCount").getAsInt());
		assertEquals(1, forumRows(42));
	}

	@Test
	void resubmittedUploadIsAnsweredFromTheCache() throws Exception {
		// The same batch is sent twice to the cached service; an identical second reply and still
		// only two rows show that the second upload was not run again.
		HttpResponse<String> first = upload("/objects/StorageCached", 43);
		HttpResponse<String> second = upload("/objects/StorageCached", 43);
		assertEquals(first.body(), second.body());
		assertEquals(2, forumRows(43));
	}

	@Test
	void conflictingUpdatesAreResolvedByPolicyOrResolverClass() throws Exception {
		// Version 0 is behind the stored note, so the server-wins policy returns the server's body
		// instead of "stale".
		JsonObject serverWins = put("/objects/NotesService/notes", "{\"note_id\": 2, \"body\": \"stale\", \"version\": 0}");
		assertEquals("Book the hall", serverWins.get("body").getAsString());

		JsonObject merged = put("/objects/NotesCustom/notes", "{\"note_id\": 1, \"body\": \"mine\", \"version\": 0}");
		assertEquals("Bring badges / mine", merged.get("body").getAsString());
	}

	@Test
	void binaryFieldIsStoredAndReadBack() throws Exception {
		// The bytes must match exactly after the round trip, so any text conversion along the way
		// would fail the assert.
		byte[] picture = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff };
		// user_id in the query selects the record and fieldName the column; PUT sends raw bytes
		// and GET returns them raw.
		String path = "/binary/KonyAccelerateStorageService/users?user_id=2&fieldName=profile_pic";
		JsonObject stored = JsonParser.parseString(TestServer.send(TestServer.request(path)
				.PUT(BodyPublishers.ofByteArray(picture))).body()).getAsJsonObject();
		assertEquals(0, stored.get("opstatus").getAsInt());
		// Read with a byte-array body handler instead of TestServer.send, so the body is not
		// decoded as text.
		HttpResponse<byte[]> read = TestServer.client().send(TestServer.request(path).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertArrayEquals(picture, read.body());
	}

	/**
	 * Keeps the server's record with the client's body appended.
	 */
	public static class MergeResolver implements ConflictResolver {
		/**
		 * Copies serverData with deepCopy so the input stays unchanged, then joins both bodies,
		 * for example "Bring badges" and "mine" become "Bring badges / mine", and returns it as an
		 * update; a missing body field in either record makes getAsString throw.
		 */
		@Override
		public ConflictResolutionResult resolveConflict(ConflictType conflictType, JsonObject clientData, JsonObject serverData,
				boolean isSoftDeleted) {
			JsonObject merged = serverData.deepCopy();
			merged.addProperty("body", serverData.get("body").getAsString() + " / " + clientData.get("body").getAsString());
			return new ConflictResolutionResult(true, ActionType.update, merged);
		}
	}
}
