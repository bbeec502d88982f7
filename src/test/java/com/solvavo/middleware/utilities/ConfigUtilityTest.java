/*
 * Checks the order in which ConfigUtility looks up one key: the runtime map first, then the system
 * property, then the configuration file value, and the defaults for missing or non-numeric values.
 */
package com.solvavo.middleware.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ConfigUtilityTest {

	@Test
	void runtimeMapWinsOverSystemPropertyWhichWinsOverTheFile() {
		String key = "controller.deffile";
		assertEquals("ControllerDef.xml", ConfigUtility.getProperty(key));
		System.setProperty(key, "FromSystem.xml");
		try {
			assertEquals("FromSystem.xml", ConfigUtility.getProperty(key));
			ConfigUtility.addPropertyInMapConfiguration(key, "FromMap.xml");
			assertEquals("FromMap.xml", ConfigUtility.getProperty(key, "unused"));
			ConfigUtility.removeProperty(key);
			assertEquals("FromSystem.xml", ConfigUtility.getProperty(key));
		} finally {
			System.clearProperty(key);
		}
		assertEquals("fallback", ConfigUtility.getProperty("no.such.key", "fallback"));
		// The key is back to ControllerDef.xml, which is not a number, so the default 7 is
		// returned.
		assertEquals(7, ConfigUtility.getIntProperty(key, 7));
	}
}
