/*
 * Starts an ElasticMQ SQS endpoint on a free local port, points the AWS SDK at it through system
 * properties, and puts the queue URL and a 60-byte batch limit into ConfigUtility. Two calls to a
 * service backed by MetricsService each leave three custom metrics. The test polls until four
 * messages arrive, then checks that each batch stays within the limit and that all six events
 * arrived. The finally removes both properties and stops the endpoint.
 */
package com.solvavo.middleware.connectors.logservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvavo.middleware.TestServer;
import com.solvavo.middleware.common.JavaService2;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.metrics.KonyCustomMetrics;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.Message;

/**
 * Request metrics through SQSLogService to a local SQS endpoint (ElasticMQ).
 */
class MetricsQueueTest {

	@Test
	void customMetricsOfTwoCallsReachTheQueueInBatches() throws Exception {
		SQSRestServer sqs = SQSRestServerBuilder.withInterface("127.0.0.1").withDynamicPort().start();
		// waitUntilStarted blocks until the server is bound, so the dynamic port is known before
		// the client is built.
		int port = sqs.waitUntilStarted().localAddress().getPort();
		// Set before the client is built, because the SDK reads its region and credentials from
		// these properties; they stay set after the test.
		System.setProperty("aws.region", "us-east-1");
		System.setProperty("aws.accessKeyId", "local");
		System.setProperty("aws.secretAccessKey", "local");
		try (SqsClient client = SqsClient.builder().endpointOverride(URI.create("http://127.0.0.1:" + port)).build()) {
			String queueUrl = client.createQueue(request -> request.queueName("metrics")).queueUrl();
			ConfigUtility.addPropertyInMapConfiguration("SQS_QUEUE_URL", queueUrl);
			// The small limit spreads each call's events over several messages; the asserts below
			// expect six events in four messages.
			ConfigUtility.addPropertyInMapConfiguration("EVENTS_MAXSIZE_BYTES", "60");
			try {
				TestServer.send(TestServer.request("/services/Processors/withMetrics"));
				TestServer.send(TestServer.request("/services/Processors/withMetrics"));
				List<Message> messages = new ArrayList<Message>();
				// The messages may arrive after the calls return, so the test receives up to 20
				// times, waiting up to one second each time, until four are in; each receive
				// returns at most 10.
				for (int attempt = 0; attempt < 20 && messages.size() < 4; attempt++) {
					messages.addAll(client.receiveMessage(request -> request.queueUrl(queueUrl).maxNumberOfMessages(10).waitTimeSeconds(1)).messages());
				}
				assertEquals(4, messages.size());
				int events = 0;
				for (Message message : messages) {
					JSONObject body = new JSONObject(message.body());
					JSONArray batch = body.getJSONArray("events");
					// Only the events array is measured, in UTF-8 bytes, not the whole message
					// body.
					assertTrue(batch.toString().getBytes(StandardCharsets.UTF_8).length <= 60);
					assertEquals("1.0", body.getString("svcver"));
					events += batch.length();
				}
				// Two calls with three metrics each give six events in total.
				assertEquals(6, events);
			} finally {
				ConfigUtility.removeProperty("SQS_QUEUE_URL");
				ConfigUtility.removeProperty("EVENTS_MAXSIZE_BYTES");
				sqs.stopAndWait();
			}
		}
	}

	/**
	 * Leaves three custom metrics on the request.
	 */
	public static class MetricsService implements JavaService2 {
		@Override
		public Object invoke(String methodId, Object[] input, DataControllerRequest request, DataControllerResponse response) {
			// Stores the three metrics as the request attribute customMetrics and returns an empty
			// Result; the attribute is what carries the metrics to the queue in this test.
			KonyCustomMetrics metrics = new KonyCustomMetrics();
			metrics.addCustomMetrics(Map.of("m1", "v1", "m2", "v2", "m3", "v3"));
			request.setAttribute("customMetrics", metrics);
			return new Result();
		}
	}
}
