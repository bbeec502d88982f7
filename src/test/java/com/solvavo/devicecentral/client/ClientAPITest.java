/*
 * Recreates a device database, registers a tablet identifier rule, and binds the database in JNDI
 * before any test runs. Each test then calls ClientAPI and asserts the device ids and capabilities
 * that the seeded rows are expected to produce. Ids 1, 2 and 3 refer to the rows loaded from
 * devicedb.sql, and 0 is what the API is expected to answer when nothing matches.
 */
package com.solvavo.devicecentral.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.solvavo.commons.dbrules.IDeviceIdentifierRule;
import com.solvavo.commons.vo.Device;
import com.solvavo.devicecentral.cache.DBCacheManager;
import com.solvavo.middleware.TestServer;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.plus.jndi.Resource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * Device lookups of ClientAPI (a public API for custom code) against a fresh device database
 * loaded from devicedb.sql, bound in JNDI under the name the setting konycentral.datasource gives.
 */
class ClientAPITest {
	/**
	 * The local MariaDB is reached as root with no password.
	 */
	private static final String DB_URL = "jdbc:mariadb://127.0.0.1:3306/";
	private static final String DB_NAME = "middleware_device_test";
	private static final String PIXEL = "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko)"
			+ " Chrome/124.0.0.0 Mobile Safari/537.36";
	private final ClientAPI api = new ClientAPI();

	/**
	 * Finds an iPad by the LIKE pattern "%(iPad;%".
	 */
	public static class TabletRule implements IDeviceIdentifierRule {
		@Override
		public List<?> getDeviceIdentifierPatterns(String identifier) {
			// For a matching identifier this returns a LIKE pattern. Any other identifier gets an
			// empty list, so the rule finds nothing for it.
			return identifier.contains("(iPad;") ? List.of("%(iPad;%") : Collections.emptyList();
		}
	}

	@BeforeAll
	static void loadDeviceDatabase() throws Exception {
		// Dropping and recreating the database keeps the expected ids stable from one run to the
		// next.
		TestServer.createDatabase(DB_NAME, "devicedb.sql");
		TestServer.sqlOn(DB_NAME, "INSERT INTO device_rule VALUES ('tablet', 1)");
		new Resource("jdbc/konycentral_test", new MariaDbDataSource(DB_URL + DB_NAME + "?user=root"));
		System.setProperty("konycentral.datasource", "jdbc/konycentral_test");
		System.setProperty("deviceidentifier.tablet", TabletRule.class.getName());
	}

	@Test
	void deviceFoundByUserAgentWithItsCapabilities() {
		int deviceId = api.getDeviceIdByUserAgent(PIXEL);
		assertEquals(2, deviceId);
		Map<String, String> capabilities = api.getDeviceCapabilities(deviceId);
		assertEquals("Android", capabilities.get("os"));
		// Only the requested capability is expected back.
		assertEquals(Map.of("screen_width", "1080"), api.getDeviceCapabilities(deviceId, new String[] {"screen_width"}));
		// A user-agent lookup is expected to leave the id, as the string "2", in the cache's
		// user-agent map.
		assertEquals("2", api.getDBCacheManager().getDeviceUAMap().get(PIXEL));
	}

	@Test
	void unknownUserAgentAndIdentifierGiveZero() {
		assertEquals(0, api.getDeviceIdByUserAgent("UnknownBrowser/1.0"));
		assertEquals(0, api.getDeviceIdByRichClientIdentifier("no-such-device"));
		// An unknown device id gives null rather than an empty map.
		assertNull(api.getDeviceCapabilities(999, new String[] {"os"}));
	}

	@Test
	void deviceFoundByRichClientIdentifier() {
		assertEquals(1, api.getDeviceIdByRichClientIdentifier("iphone15"));
		assertEquals("iOS", api.getDeviceCapabilities(1).get("os"));
	}

	@Test
	void userAgentRulesFindTheClosestDevice() {
		String newIpad = "Mozilla/5.0 (iPad; CPU OS 18_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko)";
		// This user agent is not stored as such, so only the rule's LIKE pattern can lead to
		// device 3.
		assertEquals(3, api.getDeviceIdByApplyingUARules(newIpad));
		// The appended suffix still matches the pattern, because the pattern's wildcards surround
		// the marker.
		assertEquals(3, api.getDeviceIdByApplyingUARule(newIpad + " Safari", "tablet"));
		// TabletRule returns no pattern for this agent, so the expected answer is 0.
		assertEquals(0, api.getDeviceIdByApplyingUARule("UnknownBrowser/2.0", "tablet"));
		assertEquals("true", api.getDeviceCapabilities(3).get("is_tablet"));
	}

	@Test
	void popularDevicesAndAllDevicesLoad() {
		List<Device> all = api.getAllDevices();
		assertEquals(3, all.size());
		// Evicts every device from the cache and then reloads the initial set. The test expects
		// devices 1 and 2 to return but not device 3.
		all.forEach(DBCacheManager.getInstance()::removeDeviceFromCache);
		new DeviceDBClientManager().loadInitalSetIntoCache();
		assertNotNull(api.getDevice(1));
		assertNotNull(api.getDevice(2));
		assertNull(api.getDevice(3));
	}
}
