/*
 * Checks SAP JCo destinations and the SSO-token lookup of VtiIdentityServiceForSapSsoToken. The
 * first test resolves the destination of sap_sample.properties once the server is up and builds an
 * SSO destination from a token. The second makes a one-day keystore with keytool and serves it
 * from a local HttpsServer that sets a MYSAPSSO2 cookie only for the right Basic credentials. It
 * then calls the lookup with good, wrong and redirected logins, and once more after the portal has
 * stopped.
 */
package com.solvavo.middleware.connectors.sap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.solvavo.middleware.TestServer;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;

class SapDestinationTest {

	@Test
	void destinationOfTheHomesPropertiesResolvesAfterStart() throws Exception {
		// Called so the server is started before the destination lookup; the return value is not
		// used.
		TestServer.baseUrl();
		Properties properties = SAPConnectorUtils.getProperties("sap_sample.properties");
		// prepareDestKey derives the destination name from the properties, and the user and host
		// are read back from that lookup.
		JCoDestination destination = JCoDestinationManager.getDestination(Provider.prepareDestKey(properties));
		assertEquals("SAMPLE", destination.getUser());
		assertEquals("127.0.0.1", destination.getProperties().getProperty("jco.client.ashost"));

		// The token ends up in the mysapsso2 client property of the destination built here.
		JCoDestination sso = VtiIdentityServiceForSapSsoToken.createJcoDestination("token", "127.0.0.1", "00", "100", "ann", "EN");
		assertEquals("token", sso.getProperties().getProperty("jco.client.mysapsso2"));
	}

	/**
	 * The portal over HTTPS, with a certificate for 127.0.0.1 and localhost made by keytool and
	 * trusted by the connections of the test alone; once it redirects, /nwa sends the client to
	 * /moved on the host name localhost.
	 */
	@Test
	void ssoTokenComesFromThePortalsCookieOverHttpsAndNotFromAnotherHost() throws Exception {
		Path keystore = Paths.get("target/portal.p12");
		// An old keystore is removed first, so keytool can create the alias again.
		Files.deleteIfExists(keystore);
		// Runs keytool from the current JDK and requires exit code 0; the SAN lists both the IP
		// and localhost so either host name matches the certificate.
		assertEquals(0, new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
				"-keyalg", "RSA", "-alias", "portal", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:localhost",
				"-keystore", keystore.toString(), "-storetype", "PKCS12", "-storepass", "secret", "-validity", "1")
				.inheritIO().start().waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(Files.newInputStream(keystore), "secret".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "secret".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same keystore serves as key and trust material, so this context both presents and
		// trusts the portal certificate.
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

		HttpsServer portal = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		portal.setHttpsConfigurator(new HttpsConfigurator(tls));
		String port = String.valueOf(portal.getAddress().getPort());
		// Both contexts share one handler, and this flag switches /nwa to the redirect while the
		// server runs.
		AtomicBoolean redirect = new AtomicBoolean();
		HttpHandler login = exchange -> {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (redirect.get() && exchange.getRequestURI().getPath().equals("/nwa")) {
				exchange.getResponseHeaders().add("Location", "https://localhost:" + port + "/moved");
				exchange.sendResponseHeaders(302, -1);
			} else {
				// The cookie is sent only for an exactly matching Basic header; its value is
				// percent-encoded, so the expected "abc+1" shows the client decodes it.
				if (("Basic " + Base64.getEncoder().encodeToString("ann:secret".getBytes())).equals(authorization)) {
					exchange.getResponseHeaders().add("Set-Cookie", "MYSAPSSO2=abc%2B1; path=/");
				}
				// Status 200 with no body either way, so a wrong password gets a reply without the
				// cookie and the lookup returns null.
				exchange.sendResponseHeaders(200, -1);
			}
			exchange.close();
		};
		portal.createContext("/nwa", login);
		portal.createContext("/moved", login);
		portal.start();
		// The default factory is JVM-wide, so only this test's HttpsURLConnection calls trust the
		// certificate, and the finally restores the old one.
		SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		try {
			assertEquals("abc+1", VtiIdentityServiceForSapSsoToken.getSsoTokenFromPortal("127.0.0.1", port, "ann", "secret"));
			assertNull(VtiIdentityServiceForSapSsoToken.getSsoTokenFromPortal("127.0.0.1", port, "ann", "wrong"));
			redirect.set(true);
			// With the right credentials the lookup still returns null once /nwa redirects to the
			// other host name, so no token is taken from /moved.
			assertNull(VtiIdentityServiceForSapSsoToken.getSsoTokenFromPortal("127.0.0.1", port, "ann", "secret"));
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
			portal.stop(0);
		}
		// After the portal has stopped, the failed connection surfaces as a ConnectorException
		// with code 8719.
		ConnectorException unreachable = assertThrows(ConnectorException.class,
				() -> VtiIdentityServiceForSapSsoToken.getSsoTokenFromPortal("127.0.0.1", port, "ann", "secret"));
		assertEquals("8719", unreachable.getErrorCode());
	}
}
