package com.callalin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.PayloadHandler;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.registry.AppRegistryException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakerSessionInfo {
	
	static boolean bindSessionInfoWithSpeaker = false;

	public static JsonObject getSpeakerSessionInfo(FabricRequestManager requestManager,
			FabricResponseManager responseManager, String serviceName) {
		requestManager.getQueryParamsHandler();
		
		PayloadHandler responsePayloadHandler = responseManager.getPayloadHandler();
		JsonObject speakerSessionData = responsePayloadHandler.getPayloadAsJson().getAsJsonObject();
		
		System.out.println("In the else block");
		String sessionQuery = "";
		HashSet<Integer> sessionIds = new HashSet<Integer>();
		/**
		 * Getting the array of speaker having session information
		 */
		JsonArray speakerWithSessions = speakerSessionData.getAsJsonArray("records");
		System.out.println("speakerWithSessions:" + speakerWithSessions.toString());
		int speakerListLength = speakerWithSessions.size();

		/**
		 * An empty Session Query is created which will filter the sessionId
		 */

		for (int index = 0; index < speakerListLength; index++) {
			
			JsonObject speakerInfo = (JsonObject) speakerWithSessions.get(index);
			if (speakerInfo.has("presenter")) {
				
				/**
				 * The array of session_id is processed and  the unique session_id are used as filter query to get the data
				 * from the storage service
				 */
				JsonArray sessionMappingList = speakerInfo.getAsJsonArray("presenter");
				int len = sessionMappingList.size();
				for (int speakerIndex = 0; speakerIndex < len; speakerIndex++) {
					JsonObject sessionMapData = (JsonObject) sessionMappingList.get(speakerIndex);
					
					if (sessionMapData.has("session_id")) {
						JsonElement session_id = sessionMapData.get("session_id");
						
						
						boolean issessionNotPresent = sessionIds.add(new Integer(session_id.toString()));
						if(issessionNotPresent) {
							sessionQuery = sessionQuery.concat("session_id eq " + session_id + " or ");
						}
					
					
					}
					
				}
			}
		}
		/**
		 * The extra chars are removed from the query; without any session_id there is no session to fetch
		 */
		JSONArray sessionInfo = sessionQuery.isEmpty() ? new JSONArray()
				: hitStorageServiceAndReturnReponse("$filter", sessionQuery.substring(0, sessionQuery.length() - 4),
						requestManager, serviceName, "event_sessions");

		try {

			if (sessionInfo != null) {
				speakerSessionData.add("speakerSessionInfo", assignSessionInfoToUsers(speakerWithSessions, sessionInfo));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return speakerSessionData;

	}

	/**
	 * Helper function which will map the session_id to speakerInfo getting both Js
	 * Array as parameter which are processed before
	 * 
	 * @param speakerWithSessions
	 * @param sessionInfo
	 * @return
	 * @throws JSONException
	 */
	private static JsonArray assignSessionInfoToUsers(JsonArray speakerWithSessions, JSONArray sessionInfo)
			throws JSONException {
		int len = speakerWithSessions.size();
		
		/**
		 * Logic for iterating the speaker list
		 */

		for (int iterateSpeaker = 0; iterateSpeaker < len; iterateSpeaker++) {
			List<Integer> trackList = new ArrayList<Integer>();
			List<String> sessionList = new ArrayList<String>();
			
			JsonObject speakerObject = (JsonObject) speakerWithSessions.get(iterateSpeaker);
			JsonArray presenterArray = speakerObject.getAsJsonArray("presenter");
			
			/**
			 * Logic for iterating the presenter array
			 */
			for (int iteratePresenter = 0; presenterArray != null && iteratePresenter < presenterArray.size(); iteratePresenter++) {
				JsonObject presenterSessionMap = (JsonObject) presenterArray.get(iteratePresenter);
				String session_id = presenterSessionMap.get("session_id").toString();
				
				
				/*
				 * Compare the session_id and if it is equal then add it as a property
				 */
				for (int sessionIndex = 0; sessionIndex < sessionInfo.length(); sessionIndex++) {

					JSONObject session = sessionInfo.getJSONObject(sessionIndex);
					if (session.has("event_session_id") && session.get("event_session_id").toString().equals(session_id)) {
						sessionList.add(session.toString());
						if (session.has("session_track_id")) {
							if (!trackList.contains(session.get("session_track_id"))) {
								trackList.add((Integer) session.get("session_track_id"));
							}
							
						}
					}

				}

			}
			
			speakerObject.addProperty("tracks", trackList.toString());
			speakerObject.addProperty("sessionsList", sessionList.toString());
			// removing the presenter property from the speakerInfo
			speakerObject.remove("presenter");

		}

		return speakerWithSessions;

	}

	/**
	 * Helper function to get session information based on the session query
	 * 
	 * @param filterType
	 * @param query
	 * @param requestManager
	 * @param serviceName
	 * @param objectName
	 * @return
	 */

	private static JSONArray hitStorageServiceAndReturnReponse(String filterType, String query,
			FabricRequestManager requestManager, String serviceName, String objectName) {

		try {

			Map<String, Object> userInputMap = new HashMap<>();
			JSONObject data = null;

			userInputMap.put(filterType, query);

			/**
			 * Calling the Session Object insider the external object service
			 */
			data = new JSONObject(KonyEventUtils.callExternalObjectService(requestManager, serviceName, objectName,
					OperationEnum.get.name(), userInputMap));
			return data.getJSONArray(objectName);

		} catch (AppRegistryException | JSONException exception) {
			System.out.println("Exception occured while fetching the " + objectName + " data");
			System.out.println("Exception is " + exception.getMessage());
		}

		return null;

	}

}
