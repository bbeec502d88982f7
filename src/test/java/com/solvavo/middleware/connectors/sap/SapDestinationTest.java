package com.solvavo.middleware.connectors.sap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.solvavo.middleware.TestServer;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class SapDestinationTest {

	@Test
	void destinationOfTheHomesPropertiesResolvesAfterStart() throws Exception {
		TestServer.baseUrl();
		Properties properties = SAPConnectorUtils.getProperties("sap_sample.properties");
		JCoDestination destination = JCoDestinationManager.getDestination(Provider.prepareDestKey(properties));
		assertEquals("SAMPLE", destination.getUser());
		assertEquals("127.0.0.1", destination.getProperties().getProperty("jco.client.ashost"));

		JCoDestination sso = VtiIdentityServiceForSapSsoToken.createJcoDestination("token", "127.0.0.1", "00", "100", "ann", "EN");
		assertEquals("token", sso.getProperties().getProperty("jco.client.mysapsso2"));
	}

	@Test
	void ssoTokenComesFromThePortalsCookie() throws Exception {
		HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		portal.createContext("/nwa", exchange -> {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (("Basic " + Base64.getEncoder().encodeToString("ann:secret".getBytes())).equals(authorization)) {
				exchange.getResponseHeaders().add("Set-Cookie", "MYSAPSSO2=abc%2B1; path=/");
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		portal.start();
		String port = String.valueOf(portal.getAddress().getPort());
		try {
			assertEquals("abc+1", VtiIdentityServiceForSapSsoToken.getSsoTokenFromPortal("127.0.0.1", port, "ann", "secret"));
			assertNull(VtiIdentityServiceForSapSsoToken.getSsoTokenFromPortal("127.0.0.1", port, "ann", "wrong"));
		} finally {
			portal.stop(0);
		}
		ConnectorException unreachable = assertThrows(ConnectorException.class,
				() -> VtiIdentityServiceForSapSsoToken.getSsoTokenFromPortal("127.0.0.1", port, "ann", "secret"));
		assertEquals("8719", unreachable.getErrorCode());
	}
}
