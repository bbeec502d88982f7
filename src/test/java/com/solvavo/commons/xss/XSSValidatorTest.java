/*
 * Sends requests with markup in a query parameter or a header to the running test server and
 * expects each one to be refused with the XSS error JSON. Both integration-service paths and an
 * object path are covered.
 */
package com.solvavo.commons.xss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * The XSS check of the request builders over HTTP: markup in a parameter or header of an
 * integration call or object request answers the error JSON 10400.
 */
class XSSValidatorTest {
	/**
	 * Percent-encoded so the markup can sit in a query string.
	 */
	private static final String SCRIPT = "%3Cscript%3Ealert(1)%3C/script%3E";

	/**
	 * Only the JSON content type and body fields are asserted. The actual HTTP status of the
	 * response is not checked.
	 */
	private static void assertRefused(HttpRequest.Builder request) throws Exception {
		HttpResponse<String> response = TestServer.send(request);
		assertTrue(response.headers().firstValue("Content-Type").orElse("").startsWith("application/json"));
		JsonObject error = JsonParser.parseString(response.body()).getAsJsonObject();
		assertEquals(10400, error.get("opstatus").getAsInt());
		assertEquals(400, error.get("httpStatusCode").getAsInt());
		assertTrue(error.get("errmsg").getAsString().startsWith("XSS Error"));
	}

	@Test
	void scriptInParameterOrHeaderIsRefused() throws Exception {
		assertRefused(TestServer.request("/services/FileService/uploadMailIds?q=" + SCRIPT));
		// The header carries raw markup, because header values are not percent-encoded.
		assertRefused(TestServer.request("/services/FileService/uploadMailIds").header("X-Note", "<script>alert(1)</script>"));
		// A lone tag with no script is expected to be refused too.
		assertRefused(TestServer.request("/services/FileService/uploadMailIds?channel=%3Cb%3E"));
		assertRefused(TestServer.request("/objects/StoragePlain/forum?q=" + SCRIPT));
		// The first value of the repeated parameter is plain, so the refusal shows that later
		// values are checked as well.
		assertRefused(TestServer.request("/services/FileService/uploadMailIds?q=plain&q=" + SCRIPT));
	}
}
