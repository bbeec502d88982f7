/*
 * Adds details of the events and sessions referenced in a user-events response, driven by the
 * isUserEventInfo, isUserSessionInfo and isAdmin query parameters. From the response records it
 * builds de-duplicated $filter expressions of event ids and of session ids. It fetches the events
 * and sessions through the external object service with expanded tables and attaches each result
 * as a JSON string. When both fetches return non-empty arrays, each event gets a sessionData array
 * of its matching sessions, and that combined list replaces the separate event_data and
 * session_data entries.
 */
package com.callalin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.PayloadHandler;
import com.solvavo.middleware.api.processor.QueryParamsHandler;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.registry.AppRegistryException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEventsHelper {

	protected static JsonObject getUserEventSessionData(FabricRequestManager requestManager,
			FabricResponseManager responseManager, String serviceName) {

		QueryParamsHandler queryParamHandler = requestManager.getQueryParamsHandler();

		JSONArray userEventData = null;
		JSONArray userSessionData = null;

		// parseBoolean reads a missing parameter as false, so only an explicit "true" (in any
		// case) drops the id filter on the fetches.
		boolean isAdmin = Boolean.parseBoolean(queryParamHandler.getParameter("isAdmin"));

		String isUserEventInfoRequested = queryParamHandler.getParameter("isUserEventInfo");
		String isUserSessionInfoRequested = queryParamHandler.getParameter("isUserSessionInfo");

		PayloadHandler responsePayloadHandler = responseManager.getPayloadHandler();
		JsonObject userEventsSessionResponse = responsePayloadHandler.getPayloadAsJson().getAsJsonObject();

		// The records array feeds both id scans below; each scan runs only when its flag is "true"
		// and the array is non-empty.
		JsonArray userEventsSessionData = (JsonArray) userEventsSessionResponse.get("records");

		String query = "";

		if (isUserEventInfoRequested != null && isUserEventInfoRequested.equals("true")
				&& userEventsSessionData.size() > 0) {

			Set<String> eventsIdSet = new HashSet<String>();
			for (int index = 0; index < userEventsSessionData.size(); index++) {

				String event_id = "";

				if (userEventsSessionData.get(index).getAsJsonObject().has("event_id")) {

					// toString gives the element's JSON text, so numeric ids appear bare in the
					// filter and string ids keep their quotes.
					event_id = userEventsSessionData.get(index).getAsJsonObject().get("event_id").toString();

				}

				// The set keeps each id once: records with event_id 3, 5, 3 build "event_id eq 3
				// or event_id eq 5 or ".
				boolean isInserted = eventsIdSet.add(event_id);
				if (isInserted) {
					query = query.concat("event_id eq " + event_id + " or ");
				}
			}

			// This drops the trailing " or " (4 characters) and gives "event_id eq 3 or event_id
			// eq 5"; the query is not empty here because adding the first record to the empty set
			// always creates a clause.
			query = query.substring(0, query.length() - 4);

			String expandTables = "event_banners,location,event_inner_location";
			userEventData = fetchUserEventSessionMap("event", query, requestManager, expandTables, serviceName, isAdmin);
			if (userEventData != null) {
				JsonObject eventData = new JsonObject();
				eventData.addProperty("eventInfo", userEventData.toString());
				userEventsSessionResponse.add("event_data", eventData);
			}

		}

		if (isUserSessionInfoRequested != null && isUserSessionInfoRequested.equals("true")
				&& userEventsSessionData.size() > 0) {
			// The query is reset so the session filter does not carry the event clauses built
			// above.
			query = "";
			Set<String> sessionIdSet = new HashSet<String>();
			for (int index = 0; index < userEventsSessionData.size(); index++) {
				String session_id = "";

				if (userEventsSessionData.get(index).getAsJsonObject().has("session_id")) {

					session_id = userEventsSessionData.get(index).getAsJsonObject().get("session_id").toString();

				}
				boolean isInserted = false;
				// Records without session_id are skipped here, so the query can stay empty; it is
				// trimmed only when it has clauses.
				if (session_id != "") {
					isInserted = sessionIdSet.add(session_id);

				}
				if (isInserted) {
					query = query.concat("event_session_id eq " + session_id + " or ");
				}
			}
			if (query != "") {
				query = query.substring(0, query.length() - 4);
			}
			String expandTables = "presenter,session_material";
			userSessionData = fetchUserEventSessionMap("event_sessions", query, requestManager, expandTables,
					serviceName, isAdmin);
			if (userSessionData != null) {
				JsonObject sessionData = new JsonObject();
				sessionData.addProperty("sessionInfo", userSessionData.toString());

				userEventsSessionResponse.add("session_data", sessionData);
			}

		}

		// This runs even when only one fetch was requested; it returns null unless both arrays are
		// present and non-empty, and then the separate entries stay.
		JSONArray eventSessionData = fetchEventSessionMap(userEventData, userSessionData);

		if (eventSessionData != null) {

			JsonObject eventSessionDataMap = new JsonObject();
			eventSessionDataMap.addProperty("eventSessionData", eventSessionData.toString());

			userEventsSessionResponse.add("event_session_data", eventSessionDataMap);
			// The combined entry replaces the separate ones, so the response holds either
			// event_session_data or the separate event_data and session_data, never both.
			userEventsSessionResponse.remove("event_data");
			userEventsSessionResponse.remove("session_data");
		}

		return userEventsSessionResponse;

	}

	/**
	 * With isAdmin true no $filter is sent, so the fetch is not limited to the user's ids; $expand
	 * is sent in every case.
	 */
	private static JSONArray fetchUserEventSessionMap(String objectName, String query,
			FabricRequestManager requestManager, String expandTables, String serviceName, boolean isAdmin) {

		Map<String, Object> userInputMap = new HashMap<>();
		JSONObject userEventData = null;
		if (!isAdmin) {
			userInputMap.put("$filter", query);
		}

		userInputMap.put("$expand", expandTables);

		try {
			userEventData = new JSONObject(KonyEventUtils.callExternalObjectService(requestManager, serviceName,
					objectName, OperationEnum.get.name(), userInputMap));

			return userEventData.getJSONArray(objectName);

		} catch (AppRegistryException | JSONException exception) {
			System.out.println("Exception occured while fetching the user-event-session data");
			System.out.println("Exception is " + exception.getMessage());
		}

		return null;

	}

	/**
	 * Each event gets, in place, the sessions whose event_id matches: event 3 with sessions from
	 * events 3, 3 and 5 gets the first two. An event or session without event_id throws, and the
	 * whole result becomes null.
	 */
	private static JSONArray fetchEventSessionMap(JSONArray userEventData, JSONArray userSessionData) {
		JSONArray eventSessionData = new JSONArray();
		if (userEventData != null && userSessionData != null) {
			if (userEventData.length() > 0 && userSessionData.length() > 0) {
				try {
					for (int index = 0; index < userEventData.length(); index++) {

						JSONObject currentEventJSON = userEventData.getJSONObject(index);
						String eventId = currentEventJSON.get("event_id").toString();
						JSONArray sessionData = fetchSessionDataForEvent(eventId, userSessionData);
						currentEventJSON.put("sessionData", sessionData);
						eventSessionData.put(currentEventJSON);
					}
					return eventSessionData;
				} catch (JSONException je) {
					System.out.println("Exception occured while creating event session map ");
					System.out.println("Caused by" + je.getMessage());

				}

			}
		}

		return null;

	}

	/**
	 * Scans every session for each event, comparing ids as the string form of their JSON values;
	 * it returns null on an empty array, a case the caller's length check keeps from arising.
	 */
	private static JSONArray fetchSessionDataForEvent(String eventId, JSONArray userSessionData) throws JSONException {
		int sessionDataLength = userSessionData.length();
		JSONArray sessionData = new JSONArray();
		if (sessionDataLength > 0) {
			for (int index = 0; index < userSessionData.length(); index++) {
				JSONObject currentSessionJSON = userSessionData.getJSONObject(index);
				String sessionEventId = currentSessionJSON.get("event_id").toString();
				if (sessionEventId.equals(eventId)) {
					sessionData.put(currentSessionJSON);
				}

			}
			return sessionData;
		}

		return null;

	}

}
