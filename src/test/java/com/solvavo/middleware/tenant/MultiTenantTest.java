/*
 * Sets up an admin database that maps tenants a and b to schemas of their own, fills each schema
 * with a Greeting app whose answer service is a different Java class, and only then starts the web
 * app on the admin database. Each request picks its tenant through the Host header, and hosts with
 * no tenant get opstatus 13011. The answer is the simple name of the answering class, so each
 * response shows which tenant's app ran it. A later republish in schema a must change only tenant
 * a's answers.
 */
package com.solvavo.middleware.tenant;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;
import com.solvavo.middleware.api.OperationData;
import com.solvavo.middleware.api.ServicesManager;
import com.solvavo.middleware.common.JavaService2;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Result;

import java.net.URI;
import java.net.http.HttpRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server started with KONY_SERVER_IS_SINGLE_TENANT=false (its own surefire run): tenants a and
 * b of the admin database each have their schema holding app Greeting 1.0 (public by its app
 * config), whose operation answer runs a Java service of their own, hello runs answer as a
 * composite's child and relay calls answer through the services manager.
 */
class MultiTenantTest {
	private static final String ADMIN_DB = "middleware_mt_test";
	/**
	 * The first %s is the service id and the second is a nested class name, joined with '$' into
	 * the binary name that nested classes have.
	 */
	private static final String JAVA_SERVICE = "{\"id\": \"%s\", \"serviceType\": \"javaConnector\", \"serviceConfig\":"
			+ " {\"serviceConfig\": [{\"name\": \"javaclass\", \"value\": \"" + MultiTenantTest.class.getName() + "$%s\"}]}}";
	private static String baseUrl;

	public static class TenantA implements JavaService2 {
		@Override
		public Object invoke(String methodId, Object[] input, DataControllerRequest request, DataControllerResponse response) {
			Result result = new Result();
			// getSimpleName is taken from the runtime class, so TenantB and Republished, which
			// inherit invoke, answer with their own names.
			result.addParam(new Param("answer", getClass().getSimpleName(), "string"));
			return result;
		}
	}

	public static class TenantB extends TenantA {
	}

	public static class Republished extends TenantA {
	}

	public static class Relay implements JavaService2 {
		@Override
		public Object invoke(String methodId, Object[] input, DataControllerRequest request, DataControllerResponse response)
				throws Exception {
			ServicesManager services = request.getServicesManager();
			// Builds operation data for Greeting/answer version 1.0 and runs it in-process through
			// the services manager, copying its answer param. Tenant b's relay expects "TenantB",
			// so the inner call stays in the caller's tenant.
			OperationData operation = services.getOperationDataBuilder().withServiceId("Greeting")
					.withOperationId("answer").withVersion("1.0").build();
			Result result = new Result();
			result.addParam(new Param("answer", services.getRequestBuilder(operation).build().invokeServiceAndGetResult()
					.getParamByName("answer").getValue(), "string"));
			return result;
		}
	}

	private static String app(String answerClass) {
		// hello is a composite whose childservices value is "answer", so its response carries the
		// answer service's param.
		return "{\"services\": ["
				+ "{\"id\": \"hello\", \"serviceType\": \"CompositeConnector\", \"serviceConfig\":"
				+ " {\"serviceConfig\": [{\"name\": \"childservices\", \"value\": \"answer\"}]}}, "
				+ String.format(JAVA_SERVICE, "answer", answerClass) + ", " + String.format(JAVA_SERVICE, "relay", "Relay") + "]}";
	}

	@BeforeAll
	static void start() throws Exception {
		TestServer.createDatabase(ADMIN_DB, "schema.sql");
		// Each tenant gets two rows, its schema name and its environment id.
		TestServer.sqlOn(ADMIN_DB, "INSERT INTO server_environment (tenant_identifier, prop_name, prop_value) VALUES"
				+ " ('a', 'schema_name', 'middleware_mt_a_test'), ('a', 'ENVIRONMENT_ID', 'env-a'),"
				+ " ('b', 'schema_name', 'middleware_mt_b_test'), ('b', 'ENVIRONMENT_ID', 'env-b')");
		for (String tenant : new String[] {"a", "b"}) {
			String schema = "middleware_mt_" + tenant + "_test";
			TestServer.createDatabase(schema, "schema.sql");
			// The second statement gives every app in the schema a public security level; the app
			// JSON fills the ? placeholder.
			TestServer.sqlOn(schema, "INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content)"
					+ " VALUES ('Greeting', '1.0', 'deployed', 'json', ?); INSERT INTO server_app_config (app_id, configuration)"
					+ " SELECT app_id, '[{\"name\": \"securityLevel\", \"value\": \"public\"}]' FROM app_info",
					app("Tenant" + tenant.toUpperCase()));
		}
		baseUrl = TestServer.startWebApp(ADMIN_DB);
	}

	private static JsonObject call(String host, String operation) throws Exception {
		// The tenant comes from the Host header, for example a.tenants.test for tenant a, while
		// the URI always targets baseUrl.
		return JsonParser.parseString(TestServer.send(HttpRequest.newBuilder(URI.create(baseUrl + "/services/Greeting/" + operation))
				.header("Host", host)).body()).getAsJsonObject();
	}

	@Test
	void unknownTenantGetsTheTenantError() throws Exception {
		// Both host c, which has no rows in the admin database, and localhost get 13011.
		assertEquals(13011, call("c.tenants.test", "hello").get("opstatus").getAsInt());
		assertEquals(13011, call("localhost", "hello").get("opstatus").getAsInt());
	}

	@Test
	void eachTenantAnswersFromItsOwnSchemaAndAPublishReachesOnlyItsTenant() throws Exception {
		assertEquals("TenantA", call("a.tenants.test", "hello").get("answer").getAsString());
		assertEquals("TenantB", call("b.tenants.test", "hello").get("answer").getAsString());
		assertEquals("TenantB", call("b.tenants.test", "relay").get("answer").getAsString());
		// Changes every app_info row in schema a and sets a fresh updated_date; no notification
		// row is inserted, and the loop waits for the answer to change.
		TestServer.sqlOn("middleware_mt_a_test", "UPDATE app_info SET app_content = ?, updated_date = ?", app("Republished"),
				TestServer.nextNotificationTime());
		String answer = null;
		// Polls up to 50 times at 200 ms, about 10 s in all.
		for (int i = 0; i < 50 && !"Republished".equals(answer); i++) {
			Thread.sleep(200);
			answer = call("a.tenants.test", "hello").get("answer").getAsString();
		}
		assertEquals("Republished", answer);
		// Tenant b's answer must still be TenantB after tenant a's republish.
		assertEquals("TenantB", call("b.tenants.test", "hello").get("answer").getAsString());
	}
}
