/*
 * Turns a user lookup into a list of records that link users to an event or session.
 * getAttendeeCreationData reads a ready-made filter and the optional eventId and sessionId from
 * the response payload, then queries the users object with that filter.
 * fetchAttendeeCreationPayload builds one record for each user found. The list is attached as a
 * string under attendeesData.records on the same payload, and that payload is returned.
 */
package com.callalin;

import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.PayloadHandler;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class AttendeesCreationHelper.
 */
public class AttendeesCreationHelper {

	protected static JsonObject getAttendeeCreationData(FabricRequestManager requestManager,
			FabricResponseManager responseManager, String serviceName) throws Exception {
		Map<String, Object> userInputMap = new HashMap<String, Object>();

		PayloadHandler responsePayload = responseManager.getPayloadHandler();
		JsonObject responseJSON = (JsonObject) responsePayload.getPayloadAsJson();
		// attendeeMailIdFilter is required and is used unchanged as the $filter; if it is missing,
		// get returns null and getAsString throws NullPointerException.
		String mailIdFilter = responseJSON.get("attendeeMailIdFilter").getAsString();
		String eventId = responseJSON.has("eventId") ? responseJSON.get("eventId").getAsString() : null;
		String sessionId = responseJSON.has("sessionId") ? responseJSON.get("sessionId").getAsString() : null;
		userInputMap.put("$filter", mailIdFilter);
		System.out.println("mailIdFilter " + mailIdFilter);
		// Unlike the other fetches, service and JSON errors are not caught here and pass out
		// through the method's throws Exception.
		JSONObject usersData = new JSONObject(KonyEventUtils.callExternalObjectService(requestManager, serviceName,
				KonyEventConstants.USER_OBJECT, OperationEnum.get.name(), userInputMap));
		System.out.println("usersData " + usersData);
		// A reply without a users key is treated as an empty list, which gives an empty records
		// array.
		JSONArray userRecords = usersData.has("users") ? usersData.getJSONArray("users") : new JSONArray();
		JSONArray userEventSessionData = fetchAttendeeCreationPayload(userRecords, eventId, sessionId);
		System.out.println("userEventSessionData " + userEventSessionData);
		JsonObject userEventSessionPayload = new JsonObject();
		userEventSessionPayload.addProperty("records", userEventSessionData.toString());
		responseJSON.add("attendeesData", userEventSessionPayload);
		return responseJSON;
	}

	private static JSONArray fetchAttendeeCreationPayload(JSONArray userRecords, String eventId, String sessionId) {
		JSONArray userEventSessionPayload = new JSONArray();
		// -1 stands for an absent id, so the matching key is left out of each record; a
		// non-numeric id throws NumberFormatException.
		int sessionIdValue = sessionId != null ? Integer.parseInt(sessionId) : -1;
		int eventIdValue = eventId != null ? Integer.parseInt(eventId) : -1;
		if (userRecords.length() > 0) {
			for (int index = 0; index < userRecords.length(); index++) {
				try {
					// An element that is not a JSONObject throws ClassCastException, which this
					// loop does not catch.
					JSONObject currentUserRecord = (JSONObject) userRecords.get(index);
					JSONObject userEventSessionInfo = new JSONObject();
					int userId = currentUserRecord.getInt("user_id");
					userEventSessionInfo.put("user_id", userId);
					// Example: eventId "12" with no sessionId gives records such as
					// {"user_id":5,"event_id":12}.
					if (eventIdValue != -1) {
						userEventSessionInfo.put("event_id", eventIdValue);
					}
					
					if (sessionIdValue != -1) {
						userEventSessionInfo.put("session_id", sessionIdValue);
					}
					userEventSessionPayload.put(userEventSessionInfo);
				} catch (JSONException e) {
					// A record without an integer user_id is skipped; the others are still added.
					System.out.println("Exception occured while parsing the json object" + e.getMessage());
					e.printStackTrace();
				}
			}

		}
		return userEventSessionPayload;

	}

}
