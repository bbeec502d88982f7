/*
 * Nests each event's sessions under that event. getUserEventSessionData takes the events in the
 * response's records and fetches event_sessions, with presenter and session_material expanded,
 * through fetchUserEventSessionMap. fetchEventSessionMap then groups those sessions by event_id
 * using fetchSessionDataForEvent. The grouped events are attached as a string under
 * event_session_data.eventSessionData, and the keys session_data and event_data are removed.
 */
package com.callalin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.api.processor.PayloadHandler;
import com.solvavo.middleware.api.processor.QueryParamsHandler;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.registry.AppRegistryException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsHelper {

	protected static JsonObject getUserEventSessionData(FabricRequestManager requestManager,
			FabricResponseManager responseManager, String serviceName) {
		QueryParamsHandler queryParamHandler = requestManager.getQueryParamsHandler();
		JsonArray userSessionData = null;
		// A missing isAdmin parameter, or any value other than "true" in any letter case, parses
		// as false.
		boolean isAdmin = Boolean.parseBoolean(queryParamHandler.getParameter("isAdmin"));
		PayloadHandler responsePayloadHandler = responseManager.getPayloadHandler();
		JsonObject eventsResponse = responsePayloadHandler.getPayloadAsJson().getAsJsonObject();
		// The payload must hold a records array; if records is missing, a NullPointerException is
		// thrown.
		JsonArray eventsData = eventsResponse.get("records").getAsJsonArray();
		String expandTables = "presenter,session_material";
		// The query is empty, so a non-admin request sends an empty $filter while an admin request
		// sends no $filter at all.
		String query = "";
		userSessionData = fetchUserEventSessionMap(KonyEventConstants.EVENT_SESSION_OBJECT_NAME, query, requestManager,
				expandTables, serviceName, isAdmin);
		if (userSessionData != null) {
			JsonObject sessionData = new JsonObject();
			sessionData.addProperty("sessionInfo", userSessionData.toString());
			eventsResponse.add("session_data", sessionData);
		}
		JSONArray eventSessionData = fetchEventSessionMap(eventsData, userSessionData);
		// fetchEventSessionMap returns a new array on every path, so this branch runs even when
		// grouping produced nothing, leaving an empty eventSessionData list.
		if (eventSessionData != null) {
			JsonObject eventSessionDataMap = new JsonObject();
			eventSessionDataMap.addProperty("eventSessionData", eventSessionData.toString());
			eventsResponse.add("event_session_data", eventSessionDataMap);
			eventsResponse.remove("event_data");
			eventsResponse.remove("session_data");
		}
		return eventsResponse;
	}

	private static JsonArray fetchUserEventSessionMap(String objectName, String query,
			FabricRequestManager requestManager, String expandTables, String serviceName, boolean isAdmin) {
		Map<String, Object> userInputMap = new HashMap<String, Object>();
		JsonObject userEventData = null;
		if (!isAdmin) {
			userInputMap.put("$filter", query);
		}
		userInputMap.put("$expand", expandTables);
		try {
			userEventData = (JsonObject) new JsonParser().parse(KonyEventUtils.callExternalObjectService(requestManager,
					serviceName, objectName, OperationEnum.get.name(), userInputMap));
			// Returns null when the reply lacks the object key; malformed JSON is not caught here
			// and leaves the method as JsonSyntaxException.
			return (JsonArray) userEventData.get(objectName);
		} catch (AppRegistryException exception) {
			System.out.println("Exception occured while fetching the user-event-session data");
			System.out.println("Exception is " + exception.getMessage());
			return null;
		}

	}

	private static JSONArray fetchEventSessionMap(JsonArray userEventData, JsonArray userSessionData) {
		JSONArray eventSessionData = new JSONArray();
		// If either list is null or empty, no grouping happens and an empty array is returned.
		if (userEventData != null && userSessionData != null && userEventData.size() > 0
				&& userSessionData.size() > 0) {
			try {
				for (int index = 0; index < userEventData.size(); index++) {
					JsonObject currentEventJSON = (JsonObject) userEventData.get(index);
					// event_id is compared in its JSON text form, so the number 5 (text 5) and the
					// string "5" (text with quotes) do not match.
					String eventId = currentEventJSON.get("event_id").toString();
					JsonArray sessionData = fetchSessionDataForEvent(eventId, userSessionData);
					// The session array is added to the Gson event object itself, which changes
					// the records in the response payload; the event is then copied into an
					// org.json object.
					currentEventJSON.add("sessionData", sessionData);
					eventSessionData.put(new JSONObject(currentEventJSON.toString()));
				}

			} catch (JSONException je) {
				System.out.println("Exception occured while creating event session map ");
				System.out.println("Caused by" + je.getMessage());

			}
		}
		return eventSessionData;
	}

	private static JsonArray fetchSessionDataForEvent(String eventId, JsonArray userSessionData) throws JSONException {
		int sessionDataLength = userSessionData.size();
		JsonArray sessionData = new JsonArray();
		// Null only for an empty session list, which fetchEventSessionMap never passes in; an
		// event with no matching sessions gets an empty array.
		if (sessionDataLength > 0) {
			for (int index = 0; index < userSessionData.size(); index++) {
				JsonObject currentSessionJSON = (JsonObject) userSessionData.get(index);
				String sessionEventId = currentSessionJSON.get("event_id").toString();
				if (sessionEventId.equals(eventId)) {
					sessionData.add(currentSessionJSON);
				}
			}
			return sessionData;
		} else {
			return null;
		}
	}

}
