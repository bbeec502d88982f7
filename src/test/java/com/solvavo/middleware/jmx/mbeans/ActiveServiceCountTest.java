/*
 * Publishes an app whose only service, "held", is HeldService, calls it asynchronously over HTTP,
 * and reads the per-service count from the ActiveServiceCount MBean while the call is parked. Two
 * latches link the test thread and the server thread: ENTERED tells the test that the service is
 * inside its call, and RELEASE lets the service return. The count must be 1 during the call and 0
 * once the response has arrived. The mbeans.instantiation property is set before the publish and
 * cleared after all tests.
 */
package com.solvavo.middleware.jmx.mbeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvavo.middleware.TestServer;
import com.solvavo.middleware.common.JavaService2;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;

import java.lang.management.ManagementFactory;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.management.ObjectName;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The count of running services in the MBean ActiveServiceCount, read over JMX (platform MBean
 * server) while a service of an app published for the test is held in its call.
 */
class ActiveServiceCountTest {
	/**
	 * The server builds HeldService from its class name, so the latches are static in order to be
	 * shared with the test.
	 */
	private static final CountDownLatch ENTERED = new CountDownLatch(1);
	private static final CountDownLatch RELEASE = new CountDownLatch(1);

	/**
	 * Waits in its call until the test has read the count.
	 */
	public static class HeldService implements JavaService2 {
		@Override
		public Object invoke(String methodId, Object[] input, DataControllerRequest request, DataControllerResponse response)
				throws Exception {
			ENTERED.countDown();
			// The 30-second bound keeps a failed test from parking a server thread forever; the
			// result of await is ignored.
			RELEASE.await(30, TimeUnit.SECONDS);
			return new Result();
		}
	}

	@SuppressWarnings("unchecked")
	private static Long activeCount() throws Exception {
		// Invokes the MBean operation GetServiceIdMap with no arguments and takes the entry for
		// service id "held", which is null if that id has no entry.
		return ((Map<String, Long>) ManagementFactory.getPlatformMBeanServer().invoke(
				new ObjectName(ActiveServiceCount.OBJECT_NAME), "GetServiceIdMap", null, null)).get("held");
	}

	@AfterAll
	static void mbeansOff() {
		System.clearProperty("mbeans.instantiation");
	}

	@Test
	void runningServiceIsCountedDuringItsCall() throws Exception {
		// Called before the property is set and before the app rows are inserted.
		TestServer.baseUrl();
		System.setProperty("mbeans.instantiation", "true");
		// Adds the app, links it to process 174 and queues a SERVICES_PUBLISH notification for
		// that process.
		TestServer.sql("INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content) VALUES "
				+ "('JmxApp', '1.0', 'deployed', 'json', ?);"
				+ "INSERT INTO server_process_services VALUES (174, 'JmxApp', '1.0');"
				+ "INSERT INTO server_node_notification (process_id, action, updated_date) VALUES (174, 'SERVICES_PUBLISH', ?)",
				"{\"configParams\": [{\"name\": \"securityLevel\", \"value\": \"public\"}],"
				+ " \"services\": [{\"id\": \"held\", \"serviceType\": \"javaConnector\", \"serviceConfig\": {\"serviceConfig\":"
				+ " [{\"name\": \"javaclass\", \"value\": \"" + HeldService.class.getName() + "\"}]}}]}",
				TestServer.nextNotificationTime());
		// Polls up to 60 times at 250 ms, about 15 s in all, for process 174 to report completed.
		// If it never does, the ENTERED wait fails later.
		for (int attempt = 0; attempt < 60 && !"completed".equals(TestServer.query(
				"SELECT process_status FROM server_node_status WHERE process_id = 174")); attempt++) {
			Thread.sleep(250);
		}
		// The call is sent asynchronously so that the test thread stays free to read the MBean
		// while the service blocks.
		CompletableFuture<HttpResponse<String>> call = TestServer.client().sendAsync(
				TestServer.request("/services/JmxApp/held").build(), HttpResponse.BodyHandlers.ofString());
		assertTrue(ENTERED.await(30, TimeUnit.SECONDS));
		try {
			assertEquals(1L, activeCount());
		} finally {
			// The service is released in finally so that a failed count assertion still lets the
			// call finish.
			RELEASE.countDown();
		}
		assertTrue(call.get(30, TimeUnit.SECONDS).body().contains("\"opstatus\":0"));
		// Once the response is in, the service must no longer be counted.
		assertEquals(0L, activeCount());
	}
}
