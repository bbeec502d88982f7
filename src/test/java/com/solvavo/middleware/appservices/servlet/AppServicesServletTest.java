/*
 * Drives the app services servlet over HTTP through TestServer and checks both the JSON body and
 * the response headers. The helpers parse a body into a JsonObject and post a hand-built multipart
 * CSV to FileService/uploadMailIds. The tests cover a plain call, a CSV upload turned into a
 * filter string, and the error answers for an unknown operation or app.
 */
package com.solvavo.middleware.appservices.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;

import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Integration calls over HTTP against the web app started from its web.xml, with the sample apps
 * of seed.sql loaded by the registry timer.
 */
class AppServicesServletTest {

	private static JsonObject json(HttpResponse<String> response) {
		return JsonParser.parseString(response.body()).getAsJsonObject();
	}

	private static HttpResponse<String> upload(String csv) throws Exception {
		// One part named mails; the boundary XyZ must match the one in the Content-Type header,
		// lines end in CRLF as multipart requires, and --XyZ-- closes the body.
		String body = "--XyZ\r\nContent-Disposition: form-data; name=\"mails\"; filename=\"mails.csv\"\r\n"
				+ "Content-Type: text/csv\r\n\r\n" + csv + "\r\n--XyZ--\r\n";
		return TestServer.send(TestServer.request("/services/FileService/uploadMailIds")
				.header("Content-Type", "multipart/form-data; boundary=XyZ").POST(BodyPublishers.ofString(body)));
	}

	@Test
	void javaServiceAnswersWithItsResultAndTheServerHeaders() throws Exception {
		// A call with no file still ends with opstatus 0, but with responseCode -1, the same code
		// an empty CSV gets.
		HttpResponse<String> response = TestServer.send(TestServer.request("/services/FileService/uploadMailIds"));
		JsonObject result = json(response);
		assertEquals(0, result.get("opstatus").getAsInt());
		assertEquals("-1", result.get("responseCode").getAsString());
		assertEquals("0", response.headers().firstValue("X-Kony-Service-Opstatus").orElse(null));
		assertFalse(response.headers().firstValue("X-Kony-RequestId").orElse("").isEmpty());
		assertTrue(response.headers().allValues("Set-Cookie").stream().anyMatch(cookie -> cookie.startsWith("cacheid=")));
	}

	@Test
	void uploadedCsvOfMailIdsBecomesTheFilter() throws Exception {
		// The blank row adds no clause, and the quote in o'neil comes back doubled; each row's
		// first column becomes one mail eq clause, joined by or.
		JsonObject result = json(upload("ann@example.com,Ann\r\n\r\no'neil@example.com,Neil\r\n"));
		assertEquals("mail eq 'ann@example.com' or mail eq 'o''neil@example.com'", result.get("attendeeMailIdFilter").getAsString());
		assertEquals("200", result.get("responseCode").getAsString());

		// An empty upload gives an empty filter and responseCode -1 instead of 200.
		JsonObject empty = json(upload(""));
		assertEquals("", empty.get("attendeeMailIdFilter").getAsString());
		assertEquals("-1", empty.get("responseCode").getAsString());
	}

	@Test
	void unknownOperationAndMissingAppAnswerWithErrorJson() throws Exception {
		JsonObject unknownOperation = json(TestServer.send(TestServer.request("/services/FileService/noSuchOperation")));
		// Only a nonzero opstatus and the presence of errmsg are checked, not the exact code.
		assertTrue(unknownOperation.get("opstatus").getAsInt() != 0);
		assertTrue(unknownOperation.has("errmsg"));

		// An app that is not published has no public security level, so the gateway check refuses it.
		JsonObject missingApp = json(TestServer.send(TestServer.request("/services/NoSuchApp/uploadMailIds")));
		// The refusal carries a fixed opstatus and echoes the app id that was asked for.
		assertEquals(17005, missingApp.get("opstatus").getAsInt());
		assertEquals("NoSuchApp", missingApp.get("appId").getAsString());
	}
}
