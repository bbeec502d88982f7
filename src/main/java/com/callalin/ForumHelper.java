/*
 * Adds each post author's name and profile picture to forum posts. getForumData collects the
 * distinct user_id values of the records into a single OR filter. getUsersById fetches those users
 * in one call and keys their details by id, and mapUserDetailToForum copies username and
 * profile_pic_url onto each matching post. When no post has a user_id, the payload is returned
 * without any lookup.
 */
package com.callalin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.PayloadHandler;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.registry.AppRegistryException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumHelper {

	protected static JsonObject getForumData(FabricRequestManager requestManager,
			FabricResponseManager responseManager, String serviceName) throws Exception {
		PayloadHandler responsePayloadHandler = responseManager.getPayloadHandler();
		JsonObject responseAsPayload = responsePayloadHandler.getPayloadAsJson().getAsJsonObject();
		// records must be present and be an array; otherwise a NullPointerException or
		// ClassCastException is thrown out of the method.
		JsonArray records = (JsonArray) responseAsPayload.get("records");
		ArrayList<String> userList = new ArrayList<String>();
		String filter = "";
		for (int i = 0; i < records.size(); i++) {
			JsonObject record = records.get(i).getAsJsonObject();
			if (record.has("user_id")) {
				String userid = record.get("user_id").getAsString();
				// The list check puts each id into the filter once, e.g. posts by 3, 3 and 8 give
				// "user_id eq '3' or user_id eq '8' or ".
				if (!userList.contains(userid)) {
					userList.add(userid);
					// single quotes are doubled so the id stays inside the filter literal
					filter = filter + "user_id eq '" + userid.replace("'", "''") + "' or ";
				}
			}
		}
		// An empty filter means no post had a user_id; skipping the call here also keeps
		// getUsersById from trimming a string shorter than four characters.
		if (!filter.equals("")) {
			Map<String, HashMap<String, String>> usersById = getUsersById(filter, requestManager, serviceName);
			records = mapUserDetailToForum(usersById, records);

			// records was changed in place, so removing and re-adding it puts the same array back
			// under the same key.
			responseAsPayload.remove("records");
			responseAsPayload.add("records", records);
			return responseAsPayload;
		} else {

			return responseAsPayload;
		}
	}

	private static JsonArray mapUserDetailToForum(Map<String, HashMap<String, String>> usersById, JsonArray records) {
		for (int i = 0; i < records.size(); i++) {
			JsonObject record = records.get(i).getAsJsonObject();
			// A post whose user the lookup did not find keeps no author details.
			if (record.has("user_id") && usersById.containsKey(record.get("user_id").getAsString())) {
				String userid = record.get("user_id").getAsString();
				// username is taken from the user's first_name field.
				records.get(i).getAsJsonObject().addProperty("username", usersById.get(userid).get("username"));
				records.get(i).getAsJsonObject().addProperty("profile_pic_url", usersById.get(userid).get("profile_pic_url"));

			}
		}
		return records;
	}

	private static Map<String, HashMap<String, String>> getUsersById(String query, FabricRequestManager requestManager,
			String serviceName) {
		// strip the trailing " or " and wrap the filter in parentheses
		query = "(" + query.substring(0, query.length() - 4) + ")";

		Map<String, Object> inputMap = new HashMap<String, Object>();
		Map<String, HashMap<String, String>> usersById = new HashMap<String, HashMap<String, String>>();
		inputMap.put("$filter", query);

		try {
			JSONObject response = new JSONObject(KonyEventUtils.callExternalObjectService(requestManager, serviceName,
					KonyEventConstants.USER_OBJECT, OperationEnum.get.name(), inputMap));
			JSONArray userArray = response.getJSONArray("users");
			JSONObject userObj = null;
			for (int i = 0; i < userArray.length(); i++) {
				userObj = userArray.getJSONObject(i);
				HashMap<String, String> userMap = new HashMap<String, String>();
				// optString gives an empty string when first_name is absent.
				userMap.put("username", userObj.optString("first_name"));
				if (userObj.has("profile_pic_url")) {
					userMap.put("profile_pic_url", userObj.get("profile_pic_url").toString());
				} else {
					userMap.put("profile_pic_url", "");
				}
				// The key is the id's text form, so a numeric 3 becomes "3" and matches a post's
				// user_id read with getAsString.
				usersById.put(userObj.get("user_id").toString(), userMap);
			}
		} catch (AppRegistryException | JSONException e) {
			e.printStackTrace();
		}
		return usersById;
	}

}
