/*
 * Tests the data controller, set up from a test controller definition, against an app cache built
 * from an inline JSON app that has three services: a working Java service, a Java service whose
 * class cannot be found, and a service with an unknown type. Before each test the controller is
 * initialised again and the cache is rebuilt. Calls then go through call, which packs appID,
 * serviceID and channel into a request that carries the cache. The tests check how a sequence is
 * chosen, the JSON result of the working service, and the error code for each missing input, bad
 * definition or failing service.
 */
package com.solvavo.middleware.controller.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.exceptions.ControllerException;
import com.solvavo.middleware.exceptions.ControllerInitializationException;
import com.solvavo.middleware.registry.ApplicationInfo;
import com.solvavo.middleware.registry.impl.ApplicationHelper;
import com.solvavo.middleware.registry.impl.KonyAppCache;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DataControllerImplTest {

	/**
	 * The path is relative, so it resolves against the working directory and the tests expect to
	 * run from the project root.
	 */
	private static final String CONTROLLER_DEF = "src/test/resources/ControllerDefTest.xml";
	/**
	 * These are instance fields and JUnit 5 makes a new test instance per method by default, so
	 * each test gets its own controller and cache.
	 */
	private final DataControllerImpl controller = new DataControllerImpl();
	private final KonyAppCache appCache = new KonyAppCache();

	@BeforeEach
	void loadControllerAndApp() throws Exception {
		// init must run before processDataRequest or getSequence is used on this controller.
		controller.init(CONTROLLER_DEF);
		ApplicationInfo appInfo = new ApplicationInfo();
		appInfo.setContentType("json");
		// missingClass names a class that the tests expect to fail with 8018. otherType names a
		// service type that they expect to fail with 10103.
		appInfo.setAppContent(new SerialBlob(("{'services':[{'id':'uploadMailIds','serviceType':'javaConnector',"
				+ "'serviceConfig':{'serviceConfig':[{'name':'javaclass','value':'com.obvara.fileservice.FileUploadService'}]}},"
				+ "{'id':'missingClass','serviceType':'javaConnector',"
				+ "'serviceConfig':{'serviceConfig':[{'name':'javaclass','value':'com.obvara.NoSuchService'}]}},"
				+ "{'id':'otherType','serviceType':'noSuchConnector'}]}")
				.getBytes(StandardCharsets.UTF_8)));
		// Registers the app as FileService version 1.0 in appCache; the callback ignores the built
		// metadata.
		ApplicationHelper.buildAppMetadataFromAppInfo(appInfo, new AppVersion("FileService", "1.0"), appCache, "FileService", built -> { });
	}

	/**
	 * A null argument is stored as a null map value, because HashMap allows it, and this is how
	 * the tests leave out a parameter.
	 */
	private DataControllerResponse call(String appID, String serviceID, String channel) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appID", appID);
		params.put("serviceID", serviceID);
		params.put("channel", channel);
		DataControllerRequestImpl request = new DataControllerRequestImpl(params);
		// The cache built in the setup reaches the controller through this request attribute.
		request.setAttribute("appregistry_Cache", appCache);
		return controller.processDataRequest(request);
	}

	@Test
	void sequenceIsChosenByAppAndChannelThenChannelThenDefault() {
		// By the definition's rules, FileService on ios and any app on web map to "broken", and
		// FileService on rc matches no rule and falls back to "default".
		assertEquals("broken", controller.getSequence("FileService", "ios"));
		assertEquals("broken", controller.getSequence("OtherApp", "web"));
		assertEquals("default", controller.getSequence("FileService", "rc"));
	}

	@Test
	void javaServiceResultComesBackAsJson() throws Exception {
		// The service's result comes back serialised as a string under the "chunkedresults_json"
		// attribute and is parsed here.
		JsonObject json = JsonParser.parseString((String) call("FileService", "uploadMailIds", "rc")
				.getAttribute("chunkedresults_json")).getAsJsonObject();
		assertEquals(0, json.get("opstatus").getAsInt());
		// No service input is sent, so the expected values are an empty filter and responseCode
		// "-1".
		assertEquals("", json.get("attendeeMailIdFilter").getAsString());
		assertEquals("-1", json.get("responseCode").getAsString());
	}

	@Test
	void missingChannelOrIdsAndBadDefinitionsAreReportedByCode() {
		// The ios channel selects the "broken" sequence, which gives an initialization exception
		// (5004) rather than a controller exception. The missing channel gives 5001 and the
		// missing serviceID gives 5002.
		assertEquals("5001", assertThrows(ControllerException.class, () -> call("FileService", "uploadMailIds", null)).getErrorCode());
		assertEquals("5002", assertThrows(ControllerException.class, () -> call("FileService", null, "rc")).getErrorCode());
		assertEquals("5004", assertThrows(ControllerInitializationException.class, () -> call("FileService", "uploadMailIds", "ios")).getErrorCode());
		// 5101 is the code for a sequence name the definition lacks. The 5000 case uses a fresh
		// controller so that the shared one stays initialised.
		assertEquals("5101", assertThrows(ControllerException.class, () -> controller.getSequence("noSuchSequence")).getErrorCode());
		assertEquals("5000", assertThrows(ControllerInitializationException.class,
				() -> new DataControllerImpl().init("no/such/ControllerDef.xml")).getErrorCode());
	}

	@Test
	void connectorAndJavaServiceFailuresKeepTheirCodes() {
		// 10103 comes from the unknown service type, and 8018 comes from the Java class that
		// cannot be loaded.
		assertEquals("10103", assertThrows(ControllerException.class, () -> call("FileService", "otherType", "rc")).getErrorCode());
		assertEquals("8018", assertThrows(ControllerException.class, () -> call("FileService", "missingClass", "rc")).getErrorCode());
	}

}
