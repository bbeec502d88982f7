package com.solvavo.middleware.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * A service output with target session is kept for the client and read by its next call, which
 * brings back only the cacheid cookie (test app Sessions of test-apps.sql).
 */
class SessionCookieTest {

	private static JsonObject json(HttpResponse<String> response) {
		return JsonParser.parseString(response.body()).getAsJsonObject();
	}

	@Test
	void sessionValueIsCarriedToTheNextCallByTheCacheIdCookie() throws Exception {
		HttpResponse<String> kept = TestServer.send(TestServer.request("/services/Sessions/keep?q=abc"));
		assertEquals(0, json(kept).get("opstatus").getAsInt());
		assertFalse(json(kept).has("status"));
		String cookie = kept.headers().allValues("Set-Cookie").stream().filter(value -> value.startsWith("cacheid="))
				.findFirst().orElseThrow();

		JsonObject reused = json(TestServer.send(TestServer.request("/services/Sessions/reuse")
				.header("Cookie", cookie.substring(0, cookie.indexOf(';')))));
		assertEquals("json:json:abc", reused.get("status").getAsString());

		JsonObject otherClient = json(TestServer.send(TestServer.request("/services/Sessions/reuse")));
		assertNotEquals("json:json:abc", String.valueOf(otherClient.get("status")));
	}
}
