/*
 * Calls object and operation endpoints of the seed storage service over HTTP and checks the data
 * that the post-processors add from the seed rows. Several processors return nested data as a JSON
 * string inside the answer, so textArray parses that string again into an array. The get, json and
 * filter helpers build and send requests, and filter URL-encodes a $filter expression. One test
 * inserts rows of its own and deletes them in a finally block, so the seed rows that the other
 * tests count on stay as they are.
 */
package com.solvavo.middleware.appservices.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The customer post-processors of com.obvara.postprocessors, each the response processor of an
 * object operation of the seed object service, computing their results from the seed storage rows.
 */
class CustomerProcessorsTest {

	/**
	 * Used in both /objects and /operations paths, so it has a slash on each side.
	 */
	private static final String SERVICE = "/KonyAccelerateStorageService/";

	private static JsonObject json(HttpRequest.Builder request) throws Exception {
		return JsonParser.parseString(TestServer.send(request).body()).getAsJsonObject();
	}

	private static JsonObject get(String path) throws Exception {
		return json(TestServer.request(path));
	}

	private static String filter(String filter) {
		// URLEncoder turns spaces into +, which the query string carries as spaces.
		return "$filter=" + URLEncoder.encode(filter, StandardCharsets.UTF_8);
	}

	/** The JSON array the processors put into a string (holder.key, or key when holder is null). */
	private static JsonArray textArray(JsonObject json, String holder, String key) {
		JsonObject parent = holder != null ? json.getAsJsonObject(holder) : json;
		return JsonParser.parseString(parent.get(key).getAsString()).getAsJsonArray();
	}

	@Test
	void eventsCarryTheirSessions() throws Exception {
		// Events come back in seed order: index 0 is the Summit with two sessions, index 1 the
		// meetup.
		JsonArray events = textArray(get("/objects" + SERVICE + "event"), "event_session_data", "eventSessionData");
		JsonObject summit = events.get(0).getAsJsonObject();
		JsonObject meetup = events.get(1).getAsJsonObject();
		assertEquals(2, summit.getAsJsonArray("sessionData").size());
		assertEquals("Lightning talks", meetup.getAsJsonArray("sessionData").get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	void eventDataAddsAllSessionsByStartDateAndAllPresenters() throws Exception {
		JsonObject data = get("/operations" + SERVICE + "event/eventData");
		JsonArray sessions = textArray(data, null, "eventSessionData");
		// Sessions of both events are sorted by start date, so Keynote comes first and Lightning
		// talks third.
		assertEquals("Keynote", sessions.get(0).getAsJsonObject().get("name").getAsString());
		assertEquals("Lightning talks", sessions.get(2).getAsJsonObject().get("name").getAsString());
		JsonArray presenters = textArray(data, null, "presentersData");
		assertEquals(2, presenters.get(0).getAsJsonObject().getAsJsonArray("presenter").size());
	}

	@Test
	void agendaFlagsTheSessionsTheUserBookmarked() throws Exception {
		JsonObject agenda = get("/objects" + SERVICE + "event_sessions?userId=1");
		JsonArray sessions = agenda.getAsJsonArray("records");
		// User 1 has bookmarked the first session but not the second, and bookmarkedSessionInfo
		// holds three entries.
		assertTrue(sessions.get(0).getAsJsonObject().get("isBookmarked").getAsBoolean());
		assertFalse(sessions.get(1).getAsJsonObject().get("isBookmarked").getAsBoolean());
		assertEquals(3, textArray(agenda, "bookmarked_session_data", "bookmarkedSessionInfo").size());
	}

	@Test
	void speakersCarryTheirSessionsAndTracks() throws Exception {
		// The speakers sit under speakerSessionInfo instead of records, and the processor drops
		// the expanded presenter entries, as the has check below confirms.
		JsonArray speakers = get("/objects" + SERVICE + "speakers_master?$expand=presenter").getAsJsonArray("speakerSessionInfo");
		JsonObject ada = speakers.get(0).getAsJsonObject();
		// tracks is a string holding a JSON array of track ids, so it is compared as text.
		assertEquals("[1]", ada.get("tracks").getAsString());
		assertEquals(2, JsonParser.parseString(ada.get("sessionsList").getAsString()).getAsJsonArray().size());
		assertFalse(ada.has("presenter"));
		assertEquals("[2]", speakers.get(1).getAsJsonObject().get("tracks").getAsString());
		// Without their presenter entries the speakers have no sessions.
		speakers = get("/objects" + SERVICE + "speakers_master").getAsJsonArray("speakerSessionInfo");
		// Without $expand=presenter the same speaker gets an empty sessionsList, not a missing
		// one.
		assertEquals("[]", speakers.get(0).getAsJsonObject().get("sessionsList").getAsString());
	}

	@Test
	void userEventsMergeTheUsersEventsAndSessions() throws Exception {
		// With both flags set, events merge with their sessions under event_session_data; the
		// filter on user 1 leaves only the Summit.
		JsonArray events = textArray(get("/objects" + SERVICE + "user_event_session?isUserEventInfo=true&isUserSessionInfo=true&"
				+ filter("user_id eq 1")), "event_session_data", "eventSessionData");
		JsonObject summit = events.get(0).getAsJsonObject();
		assertEquals(1, events.size());
		assertEquals("Summit", summit.get("name").getAsString());
		assertEquals(1, summit.getAsJsonArray("event_banners").size());
		assertEquals("Keynote", summit.getAsJsonArray("sessionData").get(0).getAsJsonObject().get("name").getAsString());
		// Event info alone stays as it was fetched.
		events = textArray(get("/objects" + SERVICE + "user_event_session?isUserEventInfo=true&" + filter("user_id eq 1")),
				"event_data", "eventInfo");
		assertEquals("Summit", events.get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	void myScheduleListsTheBookmarkedSessions() throws Exception {
		// User 2 bookmarked one session. User 3 has none and gets an empty array, because a
		// missing key would make textArray fail.
		JsonArray sessions = textArray(get("/operations" + SERVICE + "user_event_session/mySchedule?" + filter("user_id eq 2")),
				"session_data", "sessionInfo");
		assertEquals(1, sessions.size());
		assertEquals("Workshop", sessions.get(0).getAsJsonObject().get("name").getAsString());
		assertEquals(0, textArray(get("/operations" + SERVICE + "user_event_session/mySchedule?" + filter("user_id eq 3")),
				"session_data", "sessionInfo").size());
	}

	@Test
	void createdUserEventIsAnsweredUnchanged() throws Exception {
		JsonObject created = json(TestServer.request("/objects" + SERVICE + "user_event_session").header("Content-Type", "application/json")
				.POST(BodyPublishers.ofString("{\"user_id\": 3, \"session_id\": 3, \"event_id\": 2}")));
		// The generated key differs from run to run, so it is removed, and the remaining fields
		// must equal the posted record plus opstatus and httpStatusCode.
		created.remove("user_event_session_id");
		assertEquals(JsonParser.parseString("{\"user_id\": 3, \"session_id\": 3, \"event_id\": 2, \"opstatus\": 0, \"httpStatusCode\": 200}"),
				created);
	}

	@Test
	void forumPostsCarryTheirAuthorsNameAndPicture() throws Exception {
		JsonArray posts = get("/objects" + SERVICE + "forum?" + filter("user_id eq 1 or user_id eq 2")).getAsJsonArray("records");
		assertEquals("Ann", posts.get(0).getAsJsonObject().get("username").getAsString());
		assertEquals("https://example.com/bob.png", posts.get(1).getAsJsonObject().get("profile_pic_url").getAsString());
		// A user without a first name, and a post whose user does not exist.
		TestServer.sqlOn(TestServer.STORAGE_DB_NAME, "INSERT INTO users (user_id, mail) VALUES (71, 'eve@example.com');"
				+ "INSERT INTO forum (user_id, message) VALUES (71, 'Hi'), (91, 'Bye')");
		try {
			posts = get("/objects" + SERVICE + "forum?" + filter("user_id eq 71 or user_id eq 91")).getAsJsonArray("records");
			// No first name gives an empty username, while a post whose user is missing gets no
			// username key at all.
			assertEquals("", posts.get(0).getAsJsonObject().get("username").getAsString());
			assertFalse(posts.get(1).getAsJsonObject().has("username"));
		} finally {
			// Cleanup runs even when an assertion fails, so forum and users keep only their seed
			// rows.
			TestServer.sqlOn(TestServer.STORAGE_DB_NAME, "DELETE FROM forum WHERE user_id IN (71, 91); DELETE FROM users WHERE user_id = 71");
		}
	}

	@Test
	void pollResultsCountTheVotesPerOption() throws Exception {
		JsonObject counts = get("/objects" + SERVICE + "opinion_questions?isPollResultRequired=true").getAsJsonObject("opinionOptionCount");
		// Counts are keyed by option text, and the whole object is compared, so no other option
		// may appear.
		assertEquals(JsonParser.parseString("{\"Mobile\": 2, \"Cloud\": 1}"), counts);
	}

	@Test
	void uploadedMailIdsBecomeTheAttendeesToCreate() throws Exception {
		// The CSV ends with a blank row before the closing boundary; only the two mail rows become
		// records.
		String body = "--XyZ\r\nContent-Disposition: form-data; name=\"mails\"; filename=\"mails.csv\"\r\n"
				+ "Content-Type: text/csv\r\n\r\nann@example.com,Ann\r\nbob@example.com,Bob\r\n\r\n--XyZ--\r\n";
		JsonObject result = json(TestServer.request("/objects" + SERVICE + "KonyCSVParser")
				.header("Content-Type", "multipart/form-data; boundary=XyZ").POST(BodyPublishers.ofString(body)));
		assertEquals("200", result.get("responseCode").getAsString());
		// Each mail maps to the user_id of its seed user, and the records array is a JSON string
		// inside attendeesData.
		assertEquals(JsonParser.parseString("[{\"user_id\": 1}, {\"user_id\": 2}]"), textArray(result, "attendeesData", "records"));
	}
}
