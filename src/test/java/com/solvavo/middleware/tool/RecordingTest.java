/*
 * Runs calls through TestServer and checks what request recording leaves on disk. One recorded GET
 * gives one directory, holding its inputs metadata and an outputs file equal to the body. A call
 * made with recording off adds nothing, and a form POST with a repeated field keeps both values.
 */
package com.solvavo.middleware.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;

import java.io.File;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * With RECORD_REQUESTS on (a server configuration row), an integration call's inputs and answer
 * are written under RECORD_FILE_LOCATION/RecordedFiles.
 */
class RecordingTest {

	@Test
	void recordedCallHasItsInputsAndAnswerOnDisk(@TempDir Path location) throws Exception {
		// The location is set before recording is switched on, so the first recorded call already
		// writes under the temporary directory.
		TestServer.setting("RECORD_FILE_LOCATION", location.toString());
		TestServer.setting("RECORD_REQUESTS", "true");
		File service = location.resolve("RecordedFiles/Backends/getItemsJson").toFile();
		HttpResponse<String> response;
		// The finally turns recording off even if the call fails, so the setting does not reach
		// other tests or the unrecorded call below.
		try {
			response = TestServer.send(TestServer.request("/services/Backends/getItemsJson?q=recorded"));
		} finally {
			TestServer.setting("RECORD_REQUESTS", "false");
		}
		File[] recordings = service.listFiles();
		assertEquals(1, recordings.length);
		// Each recording is a directory whose files use its own name as prefix, e.g.
		// <dir>/<dir>_inputs.json and <dir>/<dir>_outputs.json.
		Path recording = recordings[0].toPath().resolve(recordings[0].getName());
		JsonObject inputs = JsonParser.parseString(Files.readString(Path.of(recording + "_inputs.json"))).getAsJsonObject()
				.getAsJsonObject("testMetadata");
		assertEquals("GET", inputs.get("httpMethod").getAsString());
		// requestURL holds only the path; the query is kept apart in queryString.
		assertEquals("/services/Backends/getItemsJson", inputs.get("requestURL").getAsString());
		assertEquals("q=recorded", inputs.get("queryString").getAsString());
		assertTrue(response.body().contains("json:recorded"));
		assertEquals(response.body(), Files.readString(Path.of(recording + "_outputs.json")));

		TestServer.send(TestServer.request("/services/Backends/getItemsJson?q=unrecorded"));
		// Recording was off for this call, so there is still one directory.
		assertEquals(1, service.listFiles().length);

		// A form field sent twice is recorded with both its values.
		TestServer.setting("RECORD_REQUESTS", "true");
		try {
			TestServer.send(TestServer.request("/services/Backends/getItemsJson").header("Content-Type", "application/x-www-form-urlencoded")
					.POST(BodyPublishers.ofString("q=form&tag=x&tag=y")));
		} finally {
			TestServer.setting("RECORD_REQUESTS", "false");
		}
		assertEquals(2, service.listFiles().length);
		boolean formRecorded = false;
		// The order of listFiles is not fixed, so every recording is searched for the form values
		// rather than picking out the new one.
		for (File dir : service.listFiles()) {
			formRecorded |= Files.readString(dir.toPath().resolve(dir.getName() + "_inputs.json")).contains("tag=x&tag=y");
		}
		assertTrue(formRecorded);
	}
}
