/*
 * Runs a small HTTP server on a free port and answers by path. It extracts a q value from the
 * request body, echoes it back in XML, SOAP or JSON form together with two fixed items, and
 * answers /pass and every other path with an echo or an error.
 */
package com.solvavo.middleware;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HTTP backends of the seed app Backends on 127.0.0.1: each answers with the q it received
 * (XML, SOAP or JSON body) and two items; /pass echoes the body with status 201, /fail answers 500.
 */
final class TestBackend {
	/**
	 * The two items are shared by the XML and SOAP answers, so both formats list the same data.
	 */
	private static final String ITEMS_XML = "<item><name>pen</name><price>2</price></item><item><name>ink</name><price>5</price></item>";

	static int start() throws IOException {
		// Port 0 lets the system choose a free port, and start returns the port that was chosen.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A single root context receives every path, and handle routes by path.
		server.createContext("/", TestBackend::handle);
		server.start();
		return server.getAddress().getPort();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		// The XML alternative matches lazily. The JSON one needs exactly one space after the colon
		// and matches greedily up to the last quote on the line, so {"q": "pen", "x": "y"} yields
		// pen", "x": "y.
		Matcher q = Pattern.compile("<q>(.*?)</q>|\"q\": \"(.*)\"").matcher(body);
		// A body with no q gives an empty query rather than null.
		String query = q.find() ? (q.group(1) != null ? q.group(1) : q.group(2)) : "";
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String answer;
		if (path.equals("/xml")) {
			answer = "<items><status>xml:" + query + "</status><q>" + query + "</q>" + ITEMS_XML + "</items>";
		} else if (path.equals("/soap")) {
			// A request without a SOAPAction header makes the status start with "null".
			answer = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><GetItemsResponse><status>"
					+ exchange.getRequestHeaders().getFirst("SOAPAction") + ":" + query + "</status>" + ITEMS_XML
					+ "</GetItemsResponse></s:Body></s:Envelope>";
		} else if (path.equals("/json")) {
			answer = "{\"status\": \"json:" + query + "\", \"total\": 2, \"items\": [{\"name\": \"pen\", \"price\": 2}, {\"name\": \"ink\", \"price\": 5}]}";
		} else if (path.equals("/pass")) {
			status = 201;
			// The Cookie header is echoed back. When it is absent, the echoed value is the text
			// "null".
			exchange.getResponseHeaders().add("X-Echo-Cookie", String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
			answer = body;
		} else {
			// Any path not listed above, including /fail, answers 500.
			status = 500;
			answer = "{\"error\": \"down\"}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		// The length of the UTF-8 bytes is passed so the response goes out with a fixed length
		// rather than chunked.
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private TestBackend() {
	}
}
