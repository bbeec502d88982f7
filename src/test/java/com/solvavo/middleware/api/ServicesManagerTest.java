/*
 * Checks that a Java service can call another operation through the ServicesManager taken from its
 * own request and read the answer in four ways. The test calls /services/Processors/callOther and
 * reads back the params that CallingService sets. CallingService builds one OperationData for
 * Backends/getItemsJson and sends four requests from it. From each answer it copies the status
 * value into a string param of its Result.
 */
package com.solvavo.middleware.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;
import com.solvavo.middleware.common.JavaService2;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Result;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.jupiter.api.Test;

class ServicesManagerTest {

	@Test
	void javaServiceCallsAnotherOperationThroughServicesManager() throws Exception {
		JsonObject result = JsonParser.parseString(TestServer.send(TestServer.request("/services/Processors/callOther")).body())
				.getAsJsonObject();
		// Each expected status pairs the q value sent with the same json: prefix; fromEntity and
		// fromStream both send q=e, so both expect json:e.
		assertEquals("json:r", result.get("fromResult").getAsString());
		assertEquals("json:j", result.get("fromJson").getAsString());
		assertEquals("json:e", result.get("fromEntity").getAsString());
		assertEquals("json:e", result.get("fromStream").getAsString());
	}

	/**
	 * Calls Backends/getItemsJson for a Result, for its JSON and, with type=bytes, for the
	 * backend's own answer as an entity and through a parser.
	 */
	public static class CallingService implements JavaService2 {
		@Override
		public Object invoke(String methodId, Object[] input, DataControllerRequest request, DataControllerResponse response)
				throws Exception {
			// One OperationData is built and reused, while each of the four calls gets its own
			// request builder and its own inputs.
			ServicesManager services = request.getServicesManager();
			OperationData operation = services.getOperationDataBuilder().withServiceId("Backends")
					.withOperationId("getItemsJson").withVersion("1.0").build();
			Result result = new Result();
			result.addParam(new Param("fromResult", services.getRequestBuilder(operation).withInputs(inputs("q", "r")).build()
					.invokeServiceAndGetResult().getParamByName("status").getValue(), "string"));
			result.addParam(new Param("fromJson", new JSONObject(services.getRequestBuilder(operation)
					.withInputs(inputs("q", "j")).build().invokeServiceAndGetJson()).getString("status"), "string"));
			// type=bytes is added only for the two pass-through calls, which read the backend's
			// own body instead of a converted Result, and both calls share this map.
			Map<String, Object> bytes = inputs("q", "e");
			bytes.put("type", "bytes");
			result.addParam(new Param("fromEntity", new JSONObject(EntityUtils.toString(services.getRequestBuilder(operation)
					.withInputs(bytes).build().invokePassThroughServiceAndGetEntity())).getString("status"), "string"));
			// The callback gets the body as a stream, and its return value, the status parsed with
			// a JSONTokener, becomes the param value.
			result.addParam(new Param("fromStream", services.getRequestBuilder(operation).withInputs(bytes).build()
					.invokePassThroughServiceAndGetEntity(stream -> new JSONObject(new JSONTokener(stream)).getString("status")), "string"));
			return result;
		}

		/**
		 * Returns a fresh mutable one-entry map, so a caller can add keys to it, as the bytes map
		 * does.
		 */
		private static Map<String, Object> inputs(String name, Object value) {
			Map<String, Object> inputs = new HashMap<String, Object>();
			inputs.put(name, value);
			return inputs;
		}
	}
}
