/*
 * Checks over HTTP how object services run custom request and response processors, and that the
 * annotated web components of a custom jar are registered. The call helper sends a GET when body
 * is null and a JSON POST otherwise, then parses the answer. UpperCaseMessage either rewrites a
 * forum record or answers it directly. Failing throws in both roles, so the server's two failure
 * codes can be told apart.
 */
package com.solvavo.middleware.appservices.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;
import com.solvavo.middleware.api.processor.FabricRequestChain;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.common.objectservice.ObjectServicePostProcessor;
import com.solvavo.middleware.common.objectservice.ObjectServicePreProcessor;

import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Custom object processors (the test app StorageTestProcessors of test-apps.sql) and the annotated
 * servlet, filter and listener of the custom jar that TestServer stores in server_jar_info.
 */
class CustomProcessorsTest {

	private static JsonObject call(String path, String body) throws Exception {
		// The JSON Content-Type header is set on GETs too; noBody keeps a GET empty.
		return JsonParser.parseString(TestServer.send(TestServer.request(path).header("Content-Type", "application/json")
				.method(body != null ? "POST" : "GET", body != null ? BodyPublishers.ofString(body) : BodyPublishers.noBody()))
				.body()).getAsJsonObject();
	}

	@Test
	void objectWithoutProcessorsAnswersAsInAServiceWithoutAny() throws Exception {
		JsonObject answer = call("/objects/KonyAccelerateStorageService/location", null);
		assertEquals(0, answer.get("opstatus").getAsInt());
		assertEquals("Convention Center", answer.getAsJsonArray("records").get(0).getAsJsonObject().get("name").getAsString());
		// Comparing the whole JsonObject with the service that has no processors shows that
		// nothing is added or changed.
		assertEquals(call("/objects/StoragePlain/location", null), answer);
	}

	@Test
	void failingRequestAndResponseProcessorsAnswer16000And16001() throws Exception {
		// Which operation has which processor is set up in the test app; the two codes tell a
		// request-side failure from a response-side one.
		assertEquals(16000, call("/objects/StorageTestProcessors/location", null).get("opstatus").getAsInt());
		assertEquals(16001, call("/objects/StorageTestProcessors/event_banners", null).get("opstatus").getAsInt());
	}

	@Test
	void requestProcessorChangesThePayloadOrAnswersItself() throws Exception {
		// The answer carries the upper-cased message, so the operation went on with the changed
		// payload.
		assertEquals("HELLO", call("/objects/StorageTestProcessors/forum", "{\"user_id\": 60, \"message\": \"hello\"}")
				.get("message").getAsString());
		// The whole body is compared, so when the processor answers itself no opstatus or
		// operation data may be added.
		assertEquals(JsonParser.parseString("{\"stopped\": true}"), call("/objects/StorageTestProcessors/forum", "{\"stop\": true}"));
	}

	@Test
	void annotatedServletFilterAndListenerOfACustomJarAreRegistered() throws Exception {
		HttpResponse<String> response = TestServer.send(TestServer.request("/custom/hello"));
		// The body joins the servlet's text with what the listener stored at startup, and the
		// header shows that the filter ran on this path.
		assertEquals("hello; listener: started", response.body());
		assertEquals("ran", response.headers().firstValue("X-Custom-Filter").orElse(null));
	}

	/**
	 * Upper-cases the record's message, or answers {"stopped": true} itself for a record with "stop".
	 */
	public static class UpperCaseMessage implements ObjectServicePreProcessor {
		@Override
		public void execute(FabricRequestManager request, FabricResponseManager response, FabricRequestChain chain) {
			// The payload must be a JSON object; getAsJsonObject throws for any other JSON.
			JsonObject record = request.getPayloadHandler().getPayloadAsJson().getAsJsonObject();
			// The response payload is written and the method returns without chain.execute(), so
			// the request ends here and the operation is skipped.
			if (record.has("stop")) {
				response.getPayloadHandler().updatePayloadAsJson(JsonParser.parseString("{\"stopped\": true}"));
				return;
			}
			// Records without stop must carry a message, because get returns null otherwise and
			// the call fails.
			record.addProperty("message", record.get("message").getAsString().toUpperCase());
			// The changed record must be written back before chain.execute() passes the request
			// on.
			request.getPayloadHandler().updatePayloadAsJson(record);
			chain.execute();
		}
	}

	/**
	 * Fails as request and as response processor.
	 */
	public static class Failing implements ObjectServicePreProcessor, ObjectServicePostProcessor {
		@Override
		public void execute(FabricRequestManager request, FabricResponseManager response, FabricRequestChain chain) {
			// Thrown before chain.execute(), so the request stops at this processor.
			throw new IllegalStateException("request processor fails");
		}

		@Override
		public void execute(FabricRequestManager request, FabricResponseManager response) {
			// The response-side failure, which the test tells apart from the request-side one by
			// its opstatus.
			throw new IllegalStateException("response processor fails");
		}
	}
}
