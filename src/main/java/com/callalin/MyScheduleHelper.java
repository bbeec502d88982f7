package com.callalin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.PayloadHandler;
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

public class MyScheduleHelper {



	protected static JsonObject getUserEventSessionData(FabricRequestManager requestManager,
			FabricResponseManager responseManager, String serviceName) {
		
		
		/**
		 * Payload Handler to get the payload coming from orchestration service
		 */
		PayloadHandler responsePayloadHandler = responseManager.getPayloadHandler();
		
		/**
		 * Getting the user_event Object which has the bookmarked session_id's
		 */
		JsonObject userEventsSessionResponse = responsePayloadHandler.getPayloadAsJson().getAsJsonObject();
		
		if (userEventsSessionResponse != null) {
			
			/**
			 * Getting the array of bookmarked session_id from user_events
			 * This array is passed for fetching the session_object
			 */
			JsonArray userEventsSessionData = userEventsSessionResponse.has("records")
					? userEventsSessionResponse.get("records").getAsJsonArray()
					: null;

			if (userEventsSessionData != null) {
				
				/**
				 * Merging the session_id present in session_object with userSessionInfo
				 */

				String filterQuery = fetchSessionIdFilterQuery(userEventsSessionData);
				// Without bookmarked sessions there is nothing to fetch: an empty filter would fetch every session.
				JSONArray userSessionData = filterQuery.isEmpty() ? new JSONArray()
						: fetchUserBookmarkedSessions("event_sessions", requestManager, filterQuery, "", serviceName);
				if (userSessionData != null) {
					JsonObject sessionData = new JsonObject();
					sessionData.addProperty("sessionInfo", userSessionData.toString());
					userEventsSessionResponse.add("session_data", sessionData);
				}
			}

		}
		return userEventsSessionResponse;

	}
	
	/**
	 * Helper function to fetch the bookmark session_id's which will have unique session data 
	 * @param userEventsSessionData
	 * @return
	 */

	private static String fetchSessionIdFilterQuery(JsonArray userEventsSessionData) {
		String sessionIdFilterQuery = "";
		Set<String> sessionIdSet = new HashSet<String>();
		for (int index = 0; index < userEventsSessionData.size(); index++) {
			String session_id = "";

			if (userEventsSessionData.get(index).getAsJsonObject().has("session_id")) {

				session_id = userEventsSessionData.get(index).getAsJsonObject().get("session_id").toString();

			}
			boolean isInserted = false;
			if (session_id != "") {
				isInserted = sessionIdSet.add(session_id);

			}
			if (isInserted) {
				sessionIdFilterQuery = sessionIdFilterQuery
						.concat("event_session_id eq " + session_id + " or ");
			}

		}
		if (sessionIdFilterQuery != "") {
			sessionIdFilterQuery = sessionIdFilterQuery.substring(0, sessionIdFilterQuery.length() - 4);
		}
		
		return sessionIdFilterQuery;
	}
	
	
	/**
	 * Helper Function to get the session data based on the filter query and expand_tables
	 * @param objectName
	 * @param requestManager
	 * @param filterQuery
	 * @param expandTables
	 * @param serviceName
	 * @return
	 */

	private static JSONArray fetchUserBookmarkedSessions(String objectName, FabricRequestManager requestManager,
			String filterQuery, String expandTables, String serviceName) {
		JSONObject userSessionData = null;
		Map<String, Object> userInputMap = new HashMap<>();

		userInputMap.put("$filter", filterQuery);

	

		try {
			
			/**
			 * Calling the External Object Service
			 */
			userSessionData = new JSONObject(KonyEventUtils.callExternalObjectService(requestManager, serviceName,
					objectName, OperationEnum.get.name(), userInputMap));
			
			return (JSONArray) userSessionData.get(objectName);

		} catch (AppRegistryException | JSONException exception) {
			System.out.println("Exception occured while fetching the user-session data");
			System.out.println("Exception is " + exception.getMessage());
		}

		return null;

	}

	

}
