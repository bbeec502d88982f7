/*
 * Marks which sessions in an agenda response a given user has bookmarked.
 * getEventAgendaWithUserBookmarks reads the userId query parameter and fetches that user's
 * user_event_session rows through fetchUserSessionData. addUserBookmarksToSessions then sets an
 * isBookmarked flag on every session in the response's records array, and that array is also
 * attached as a string under bookmarked_session_data. When there is no userId, no records array or
 * no user rows, the payload is returned unchanged.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaHelper {

	protected static JsonObject getEventAgendaWithUserBookmarks(FabricRequestManager requestManager,
			FabricResponseManager responseManager, String serviceName) {
		QueryParamsHandler queryParamHandler = requestManager.getQueryParamsHandler();
		PayloadHandler payloadHandler = responseManager.getPayloadHandler();
		String userIdParam = queryParamHandler.getParameter("userId");
		JsonObject eventSessionResponse = payloadHandler.getPayloadAsJson().getAsJsonObject();
		if (userIdParam != null) {
			// A non-numeric userId throws NumberFormatException, which is not caught and leaves
			// the method.
			int userId = Integer.parseInt(userIdParam);
			if (eventSessionResponse != null) {
				JsonArray sessionData = eventSessionResponse.has("records")
						? eventSessionResponse.get("records").getAsJsonArray() : null;
				if (sessionData != null) {
					JSONArray userSessionData = fetchUserSessionData(KonyEventConstants.USER_EVENT_SESSION_OBJECT,
							requestManager, userId, serviceName);
					// With zero user rows no isBookmarked flags are written at all, so the
					// sessions get no flag rather than false.
					if (userSessionData != null && userSessionData.length() > 0) {
						System.out.println("Inside user session datA");
						JsonArray sessionDataWithUserBookmarks = addUserBookmarksToSessions(userSessionData,
								sessionData);
						JsonObject sessionDataWithBookmarks = new JsonObject();
						// The records array has been changed in place and carries its isBookmarked
						// flags; it is also copied here as a string under bookmarkedSessionInfo.
						sessionDataWithBookmarks.addProperty("bookmarkedSessionInfo", sessionDataWithUserBookmarks.toString());
						eventSessionResponse.add("bookmarked_session_data", sessionDataWithBookmarks);

					}
				}
			}

		}
		return eventSessionResponse;
	}

	private static JSONArray fetchUserSessionData(String objectName, FabricRequestManager requestManager, int userId,
			String serviceName) {
		JSONObject userEventSessionResponse = null;
		Map<String, Object> userInputMap = new HashMap<String, Object>();
		// The numeric id is joined straight into the filter, e.g. userId 42 gives "user_id eq 42".
		String userIdFilter = "user_id eq " + userId;
		userInputMap.put("$filter", userIdFilter);
		try {
			userEventSessionResponse = new JSONObject(KonyEventUtils.callExternalObjectService(requestManager,
					serviceName, objectName, OperationEnum.get.name(), userInputMap));
			// Returns null when the reply has no key named after the object; a value under that
			// key that is not an array throws ClassCastException, which is not caught.
			return userEventSessionResponse.has(objectName)
					? (JSONArray) userEventSessionResponse.get(objectName) : null;
		} catch (AppRegistryException | JSONException exception) {
			System.out.println("Exception occured while fetching the user-session data");
			System.out.println("Exception is " + exception.getMessage());
			return null;
		}

	}

	/**
	 * For each user row with a session_id, walks every session and ORs in a match. Example: user
	 * rows with session_id 3 and 7 against sessions 3, 5 and 7 leave 3 and 7 true and 5 false,
	 * because the second pass keeps the true already set on 3.
	 */
	private static JsonArray addUserBookmarksToSessions(JSONArray userSessionData, JsonArray sessionData) {
		int userSessionDataLength = userSessionData.length();
		for (int userSessionIndex = 0; userSessionIndex < userSessionDataLength; userSessionIndex++) {
			try {
				JSONObject userSessionObject = userSessionData.getJSONObject(userSessionIndex);
				// -1 marks a row without session_id, and such a row leaves the sessions untouched;
				// a stored session_id of -1 is treated the same way.
				int userSessionId = userSessionObject.has("session_id") ? userSessionObject.getInt("session_id") : -1;
				if (userSessionId != -1) {
					for (int sessionIndex = 0; sessionIndex < sessionData.size(); sessionIndex++) {
						JsonObject sessionObject = sessionData.get(sessionIndex).getAsJsonObject();
						// Every session must carry event_session_id; a missing one throws
						// NullPointerException, which the JSONException handler does not catch.
						int sessionId = sessionObject.get("event_session_id").getAsInt();
						// keep a bookmark set by an earlier user session
						boolean isSessionBookmarked = sessionObject.has("isBookmarked")
								&& sessionObject.get("isBookmarked").getAsBoolean();
						if (userSessionId == sessionId) {
							isSessionBookmarked = true;
						}
						sessionObject.addProperty("isBookmarked", isSessionBookmarked);
					}
				}
			} catch (JSONException exception) {
				// An entry that is not an object or has no integer session_id is skipped.
				System.out.println("Exception occured while fetching the json object from the json array");
				System.out.println("Exception is " + exception.getMessage());
			}
		}

		return sessionData;
	}

}
