/*
 * Calls composite, loop and front-end URL services of the Backends and Versioned apps with plain
 * GETs, parsing each reply through call. The composite cases check that child outputs merge into
 * one result and that a later child's failure leaves the first child's output in place. The loop
 * case passes a JSON array of inputs, and the URL case checks path parameters and version
 * selection.
 */
package com.solvavo.middleware.connectors.orchestration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Composite and looping services of the seed app Backends, and its front-end url.
 */
class OrchestrationTest {

	private static JsonObject call(String path) throws Exception {
		return JsonParser.parseString(TestServer.send(TestServer.request(path)).body()).getAsJsonObject();
	}

	@Test
	void compositeMergesItsChildrenAndPassesOutputsOn() throws Exception {
		JsonObject result = call("/services/Backends/composeItems?q=a");
		assertEquals(0, result.get("opstatus").getAsInt());
		// status and items come from getItemsJson, the first child, and stay in the merged result.
		assertEquals("json:a", result.get("status").getAsString());
		// getEcho's input total is getItemsJson's output.
		assertEquals("2", result.get("q").getAsString());
		assertEquals(2, result.getAsJsonArray("items").size());
	}

	@Test
	void compositeWhoseSecondChildFailsGives1582() throws Exception {
		JsonObject result = call("/services/Backends/composeFailing?q=a");
		// The first child's status is kept next to the failure opstatus.
		assertEquals(1582, result.get("opstatus").getAsInt());
		assertEquals("json:a", result.get("status").getAsString());
	}

	@Test
	void loopRunsItsChildForEachItem() throws Exception {
		// The array is URL-encoded so its brackets, braces and quotes reach the server as one
		// parameter value.
		String queries = URLEncoder.encode("[{\"q\":\"a\"},{\"q\":\"b\"},{\"q\":\"c\"}]", StandardCharsets.UTF_8);
		JsonObject result = call("/services/Backends/loopItems?queries=" + queries);
		assertEquals(0, result.get("opstatus").getAsInt());
		// The per-item results come back under the input array's name, in input order, so index 2
		// belongs to q "c".
		JsonArray iterations = result.getAsJsonArray("queries");
		assertEquals(3, iterations.size());
		assertEquals("json:c", iterations.get(2).getAsJsonObject().get("status").getAsString());
		assertEquals(2, iterations.get(0).getAsJsonObject().getAsJsonArray("items").size());
	}

	@Test
	void frontendUrlRunsItsOperationWithThePathParam() throws Exception {
		// The path segment after items/ becomes q, so "pen" comes back as "json:pen".
		assertEquals("json:pen", call("/services/Backends/items/pen").get("status").getAsString());
		// A version header that matches no version gives 10109 and no status.
		JsonObject unknownVersion = JsonParser.parseString(TestServer.send(TestServer.request("/services/Backends/items/pen")
				.header("X-Kony-API-Version", "9.9")).body()).getAsJsonObject();
		assertEquals(10109, unknownVersion.get("opstatus").getAsInt());
		assertFalse(unknownVersion.has("status"));
		// Without a version header the highest version answers: 1.10, not 1.9.
		assertEquals("json:v10-pen", call("/services/Versioned/items/pen").get("status").getAsString());
		// The same version choice applies to a plain operation call, not only to front-end URLs.
		assertEquals("json:v10-pen", call("/services/Versioned/getItemsJson?q=pen").get("status").getAsString());
	}
}
