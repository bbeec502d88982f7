/*
 * Calls integration services under /services/ with one q parameter and checks how each connector
 * type sends q to the local backend and maps its answer. The backend echoes q in status behind a
 * prefix such as xml: or json: and returns two items. call builds the request with q URL-encoded,
 * json sends it and parses the reply, and assertTwoItems checks the item data the connectors
 * share. JavaPreProcessor and JavaPostProcessor run around the Processors app's call, which is
 * where the "java-" and "java:" parts of the expected status come from.
 */
package com.solvavo.middleware.connectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;
import com.solvavo.middleware.common.DataPostProcessor2;
import com.solvavo.middleware.common.DataPreProcessor2;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The backend connectors of the seed app Backends (and the test app Processors) over HTTP, against
 * the local TestBackend.
 */
class BackendConnectorsTest {

	/**
	 * q is URL-encoded, so a value like "a b&c" reaches the server as one parameter rather than
	 * being split at the &.
	 */
	private static HttpRequest.Builder call(String service, String q) throws Exception {
		return TestServer.request("/services/" + service + "?q=" + URLEncoder.encode(q, StandardCharsets.UTF_8));
	}

	private static JsonObject json(HttpRequest.Builder request) throws Exception {
		return JsonParser.parseString(TestServer.send(request).body()).getAsJsonObject();
	}

	/**
	 * Every connector's mapping must give pen as the first item's name and 5 as the second item's
	 * price.
	 */
	private static void assertTwoItems(JsonArray items) {
		assertEquals(2, items.size());
		assertEquals("pen", items.get(0).getAsJsonObject().get("name").getAsString());
		assertEquals(5, items.get(1).getAsJsonObject().get("price").getAsInt());
	}

	@Test
	void xmlServiceSendsItsTemplateAndMapsTheXmlAnswer() throws Exception {
		// q contains "<" and status must read "xml:a<b", so the character survives the XML request
		// and the mapping of the answer.
		JsonObject result = json(call("Backends/getItemsXml", "a<b"));
		assertEquals(0, result.get("opstatus").getAsInt());
		assertEquals("xml:a<b", result.get("status").getAsString());
		assertTwoItems(result.getAsJsonArray("item"));
		// A form-urlencoded XML service sends its values form-encoded.
		assertEquals("xml:a+b%26c", json(call("Processors/getItemsXmlForm", "a b&c")).get("status").getAsString());
	}

	@Test
	void soapServiceSendsTheQuotedActionAndMapsTheEnvelope() throws Exception {
		JsonObject result = json(call("Backends/getItemsSoap", "c"));
		// The status echoes the SOAP action header with its double quotes, followed by q.
		assertEquals("\"urn:GetItems\":c", result.get("status").getAsString());
		assertTwoItems(result.getAsJsonArray("item"));
	}

	@Test
	void jsonServiceMapsTheJsonAnswer() throws Exception {
		// Quotes in q survive the JSON round trip; httpStatusCode carries the backend's HTTP
		// status, 200.
		JsonObject result = json(call("Backends/getItemsJson", "say \"hi\""));
		assertEquals("json:say \"hi\"", result.get("status").getAsString());
		assertEquals(2, result.get("total").getAsInt());
		assertEquals(200, result.get("httpStatusCode").getAsInt());
		assertTwoItems(result.getAsJsonArray("items"));
	}

	@Test
	void stubHeaderAndStubConnectorAnswerWithGeneratedData() throws Exception {
		// The stub request header gets generated data in place of the echo: the status is the
		// fixed "stubbed", and the stub response header comes back "true".
		HttpResponse<String> stubbed = TestServer.send(call("Backends/getItemsJson", "a").header("X-Kony-Stub-Request", "true"));
		assertEquals("true", stubbed.headers().firstValue("X-Kony-Stub-Response").orElse(null));
		JsonObject result = JsonParser.parseString(stubbed.body()).getAsJsonObject();
		assertEquals("stubbed", result.get("status").getAsString());
		assertEquals(2, result.getAsJsonArray("items").size());

		// The stub connector copies q from the input, generates a non-empty name and picks the
		// country from the listed set.
		JsonArray items = json(call("Backends/stubItems", "z")).getAsJsonArray("items");
		assertEquals(2, items.size());
		JsonObject item = items.get(0).getAsJsonObject();
		assertEquals("z", item.get("q").getAsString());
		assertFalse(item.get("name").getAsString().isEmpty());
		assertTrue(List.of("Austria", "Brazil", "Canada", "Denmark", "Egypt", "France", "Germany", "India", "Japan", "Kenya")
				.contains(item.get("country").getAsString()));
	}

	@Test
	void passThroughReturnsTheBackendsStatusHeadersAndBody() throws Exception {
		// passItems returns the backend's status, headers and body as is: 201, the raw body, and
		// X-Echo-Cookie showing the Cookie header reached the backend.
		HttpResponse<String> response = TestServer.send(TestServer.request("/services/Backends/passItems")
				.header("Content-Type", "text/plain").header("Cookie", "a=1").POST(BodyPublishers.ofString("raw <body>")));
		assertEquals(201, response.statusCode());
		assertEquals("a=1", response.headers().firstValue("X-Echo-Cookie").orElse(null));
		assertEquals("raw <body>", response.body());

		// Only the body's start is checked, but that fixes the key order and spacing of the
		// backend's JSON.
		HttpResponse<String> bytes = TestServer.send(TestServer.request("/services/Backends/getItemsJson?type=bytes&q=b"));
		assertTrue(bytes.body().startsWith("{\"status\": \"json:b\", \"total\": 2"));
	}

	@Test
	void cookieEntryReachesTheBackendWithDistributedSessions() throws Exception {
		// The setting is global configuration, so the finally removes it to keep later tests on
		// the default.
		ConfigUtility.addPropertyInMapConfiguration("sessionDistribution", "true");
		try {
			HttpResponse<String> response = TestServer.send(TestServer.request("/services/Backends/passItems")
					.header("Cookie", "a=1").POST(BodyPublishers.ofString("x")));
			// Checked with contains, so other cookie entries may appear next to a=1.
			assertTrue(response.headers().firstValue("X-Echo-Cookie").orElse("").contains("a=1"));
		} finally {
			ConfigUtility.removeProperty("sessionDistribution");
		}
	}

	@Test
	void javaScriptProcessorsChangeTheInputAndTheResultOrStopTheCall() throws Exception {
		// The script pre-processor turns "a" into "js-a" before the backend adds json:, and the
		// post-processor adds post:; with q "stop" the reply has no status.
		assertEquals("post:json:js-a", json(call("Backends/getItemsScripted", "a")).get("status").getAsString());
		assertFalse(json(call("Backends/getItemsScripted", "stop")).has("status"));
	}

	@Test
	void javaProcessorsChangeTheInputAndTheResultOrStopTheCall() throws Exception {
		// The same chain in Java: "a" becomes "java-a", the backend returns "json:java-a", and
		// JavaPostProcessor makes it "java:json:java-a".
		assertEquals("java:json:java-a", json(call("Processors/getItems", "a")).get("status").getAsString());
		assertFalse(json(call("Processors/getItems", "stop")).has("status"));
	}

	@Test
	void rejectedStatusGives8009AndUnreachableBackend9001() throws Exception {
		// The opstatus pairs follow the test name: the strict service gives 8009 and the down
		// service gives 9001.
		assertEquals(8009, json(call("Backends/getItemsStrict", "a")).get("opstatus").getAsInt());
		assertEquals(9001, json(call("Backends/getItemsDown", "a")).get("opstatus").getAsInt());
	}

	public static class JavaPreProcessor implements DataPreProcessor2 {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public boolean execute(HashMap inputParams, DataControllerRequest request, DataControllerResponse response, Result result) {
			// Rewrites q in place, so the connector sends the prefixed value; a missing q becomes
			// "java-null".
			inputParams.put("q", "java-" + inputParams.get("q"));
			// Returning false stops the call, which is why the reply for q "stop" has no status.
			return !"java-stop".equals(inputParams.get("q"));
		}
	}

	public static class JavaPostProcessor implements DataPostProcessor2 {
		@Override
		public Object execute(Result result, DataControllerRequest request, DataControllerResponse response) {
			// Prefixes the status in place and returns the same Result object.
			result.getParamByName("status").setValue("java:" + result.getParamByName("status").getValue());
			return result;
		}
	}
}
