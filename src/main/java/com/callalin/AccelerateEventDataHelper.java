/*
 * Adds two extra lists from the object service to an event response payload that has already been
 * produced: the event sessions that are not soft-deleted and the speaker records.
 * fetchCompleteEventData builds the query parameters for each list and calls
 * fetchExternalObjectData once per list, which goes through
 * KonyEventUtils.callExternalObjectService. Each result is attached to the response as a JSON
 * string property. When a fetch fails it yields null, and that property is left out while the
 * response is still returned.
 */
package com.callalin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.solvavo.middleware.api.processor.PayloadHandler;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.registry.AppRegistryException;

import java.util.HashMap;
import java.util.Map;

public class AccelerateEventDataHelper {

	protected static JsonObject fetchCompleteEventData(FabricRequestManager requestManager,
			FabricResponseManager responseManager, String serviceName) {
		PayloadHandler responsePayloadHandler = responseManager.getPayloadHandler();
		// The payload must be a JSON object; it is changed in place and the same object is
		// returned.
		JsonObject eventResponse = responsePayloadHandler.getPayloadAsJson().getAsJsonObject();
		Map<String, Object> eventSessionQueryParams = fetchEventSessionDataQueryParams();
		Map<String, Object> eventSpeakersQueryParams = fetchPresenterQueryParams();
		JsonArray eventSessionData = fetchExternalObjectData(KonyEventConstants.EVENT_SESSION_OBJECT_NAME,
				requestManager, responseManager, serviceName, eventSessionQueryParams);
		JsonArray presentersData = fetchExternalObjectData(KonyEventConstants.EVENT_SPEAKERS_MASTER_OBJECT_NAME,
				requestManager, responseManager, serviceName, eventSpeakersQueryParams);

		if (eventSessionData != null) {
			// The array is stored as its serialized text, not as a nested array, so a consumer
			// must parse eventSessionData again.
			eventResponse.addProperty("eventSessionData", eventSessionData.toString());
		}
		if (presentersData != null) {
			eventResponse.addProperty("presentersData", presentersData.toString());
		}
		return eventResponse;

	}

	private static JsonArray fetchExternalObjectData(String objectName, FabricRequestManager requestManager,
			FabricResponseManager responseManager, String serviceName, Map<String, Object> inputMap) {
		try {
			// The reply is parsed as one JSON object whose list sits under a key equal to the
			// object name, e.g. "event_sessions" for the session fetch; a reply that is valid JSON
			// but not an object throws ClassCastException, which is not caught here.
			JsonObject objectResponse = (JsonObject) new JsonParser()
					.parse(KonyEventUtils.callExternalObjectService(requestManager, serviceName, objectName,
							OperationEnum.get.name(), inputMap));
			// Returns null when the reply has no key named after the object.
			return objectResponse.getAsJsonArray(objectName);
		} catch (JsonSyntaxException | AppRegistryException e) {
			// The same message is printed for both the session fetch and the speaker fetch.
			System.out.println("Exception occured while fetching the event session data");
			System.out.println("Exception is " + e.getMessage());
			return null;
		}
	}

	private static Map<String, Object> fetchEventSessionDataQueryParams() {
		Map<String, Object> queryParams = new HashMap<String, Object>();
		// Keeps rows whose SoftDeleteFlag is false or unset; a row with the flag set to true is
		// dropped.
		queryParams.put("$filter", "(SoftDeleteFlag ne true) or (SoftDeleteFlag eq null)");
		queryParams.put("$orderby", "session_start_date");
		queryParams.put("$expand", "presenter,session_material");
		return queryParams;

	}

	private static Map<String, Object> fetchPresenterQueryParams() {
		Map<String, Object> queryParams = new HashMap<String, Object>();
		queryParams.put("$filter", "(SoftDeleteFlag ne true) or (SoftDeleteFlag eq null)");
		queryParams.put("$expand", "presenter");
		// bindSessionInfoWithSpeaker is passed as an ordinary input entry alongside the $-prefixed
		// query options.
		queryParams.put("bindSessionInfoWithSpeaker", "true");
		return queryParams;
	}

}
