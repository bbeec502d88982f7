/*
 * Publishes two apps whose only service, "filter", runs a Java class; one app is limited per IP
 * and the other in total. It then sends raw HTTP/1.0 requests from chosen local addresses with
 * varied X-Forwarded-For headers. opstatus parses the JSON body of each answer and, on 10429, also
 * requires httpStatusCode 429. The setup waits for the publish to complete and, when the current
 * minute is nearly over, for the next one to begin, so that each test's calls fall in one minute.
 */
package com.solvavo.middleware.throttle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Request limits over HTTP: two apps published while running, one with rateLimitPerIP 2 and one
 * with totalRateLimit 2 (requests per minute); the third call within the minute answers 10429. The
 * calls come from a local address of their own, whatever X-Forwarded-For they send.
 */
class ThrottleTest {

	/**
	 * The %s receives the one limit param, placed beside the public security level.
	 */
	private static final String APP = "{\"configParams\": [{\"name\": \"securityLevel\", \"value\": \"public\"}, %s],"
			+ " \"services\": [{\"id\": \"filter\", \"serviceType\": \"javaConnector\", \"serviceConfig\": {\"serviceConfig\":"
			+ " [{\"name\": \"javaclass\", \"value\": \"com.obvara.fileservice.FileUploadService\"}]}}]}";

	private static int opstatus(String app, String localAddress, String forwardedFor) throws Exception {
		URI server = URI.create(TestServer.baseUrl());
		String answer;
		// Binding the socket to localAddress, with port 0 for any free local port, sets the client
		// address that the server sees.
		try (Socket socket = new Socket(InetAddress.getByName(server.getHost()), server.getPort(), InetAddress.getByName(localAddress), 0)) {
			// An HTTP/1.0 request without keep-alive lets the server close the connection after
			// its reply, so readAllBytes returns.
			socket.getOutputStream().write(("GET /services/" + app + "/filter HTTP/1.0\r\nX-Forwarded-For: " + forwardedFor + "\r\n\r\n")
					.getBytes(StandardCharsets.US_ASCII));
			answer = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
		// The body starts after the first blank line that ends the headers.
		JsonObject result = JsonParser.parseString(answer.substring(answer.indexOf("\r\n\r\n") + 4)).getAsJsonObject();
		if (result.get("opstatus").getAsInt() == 10429) {
			assertEquals(429, result.get("httpStatusCode").getAsInt());
		}
		return result.get("opstatus").getAsInt();
	}

	@BeforeAll
	static void publishApps() throws Exception {
		TestServer.baseUrl();
		TestServer.sql("INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content) VALUES "
				+ "('PerIpLimited', '1.0', 'deployed', 'json', ?), ('TotalLimited', '1.0', 'deployed', 'json', ?);"
				+ "INSERT INTO server_process_services VALUES (173, 'PerIpLimited', '1.0'), (173, 'TotalLimited', '1.0');"
				+ "INSERT INTO server_node_notification (process_id, action, updated_date) VALUES (173, 'SERVICES_PUBLISH', ?)",
				String.format(APP, "{\"name\": \"rateLimitPerIP\", \"value\": \"2\"}"),
				String.format(APP, "{\"name\": \"totalRateLimit\", \"value\": \"2\"}"), TestServer.nextNotificationTime());
		// Waits for the node to report the publish done, without calls that would count.
		for (int attempt = 0; attempt < 60 && !"completed".equals(TestServer.query(
				"SELECT process_status FROM server_node_status WHERE process_id = 173")); attempt++) {
			Thread.sleep(250);
		}
		// The limits count per clock minute: start the calls early in one.
		if (LocalTime.now().getSecond() > 50) {
			// At second 55, for example, this sleeps (61 - 55) * 1000 = 6000 ms and lands at about
			// second 1 of the next minute.
			Thread.sleep((61 - LocalTime.now().getSecond()) * 1000L);
		}
	}

	@Test
	void thirdCallFromOneAddressIsRefused() throws Exception {
		assertEquals(0, opstatus("PerIpLimited", "127.0.0.1", "10.0.2.1"));
		assertEquals(0, opstatus("PerIpLimited", "127.0.0.1", "10.0.2.2"));
		assertEquals(10429, opstatus("PerIpLimited", "127.0.0.1", "10.0.2.3"));
		assertEquals(0, opstatus("PerIpLimited", "127.0.0.2", "10.0.2.3"));
	}

	@Test
	void thirdCallToTheAppIsRefused() throws Exception {
		// The local addresses differ, yet the third call is refused because the app's total limit
		// of 2 is shared by all callers.
		assertEquals(0, opstatus("TotalLimited", "127.0.0.1", "10.0.3.1"));
		assertEquals(0, opstatus("TotalLimited", "127.0.0.2", "10.0.3.1"));
		assertEquals(10429, opstatus("TotalLimited", "127.0.0.3", "10.0.3.1"));
	}
}
