/*
 * Adds per-option answer counts to an opinion-question response when the request's
 * isPollResultRequired query parameter is "true". getPollResultsData takes the first question
 * record and fetches its options and its answers from the external object service, each filtered
 * by the question id. It tallies the answers per option id, then maps each option name to its
 * tally and adds that map as opinionOptionCount. A failed fetch or parse returns null, which makes
 * the later steps skip, so the response then comes back without the count.
 */
package com.callalin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.PayloadHandler;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.registry.AppRegistryException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollResultsHelper {

	/**
	 * Changes and returns the same payload object; when the flag is missing or is anything but
	 * "true", the payload comes back as it arrived.
	 */
	protected static JsonObject getPollResultsData(FabricRequestManager requestManager,
			FabricResponseManager responseManager, String serviceName) {

		
		String isPollResultRequested = null;
		JsonObject opinionQuestionRecord = null;
		String opinionQuestionId = null;
	    JSONArray opinionOptions = null;
		JSONArray opinionAnswers = null;
		JsonObject opinionOptionCount = null;
		
		isPollResultRequested = requestManager.getQueryParamsHandler().getParameter("isPollResultRequired");

		PayloadHandler responsePayloadHandler = responseManager.getPayloadHandler();
		JsonObject opinionQuestionResponse = responsePayloadHandler.getPayloadAsJson().getAsJsonObject();

		// The value is compared with "true" exactly, so "TRUE" or a missing parameter both skip
		// the poll lookup.
		if ("true".equals(isPollResultRequested)) {
			
			JsonArray opinionQuestionsData = (JsonArray) opinionQuestionResponse.get("records");
			if (opinionQuestionsData.size() > 0) {

				  // Only the first record is used; any further question records in the payload get
				  // no counts.
				  opinionQuestionRecord = opinionQuestionsData.get(0).getAsJsonObject();
				  opinionQuestionId = opinionQuestionRecord.get("opinion_question_id").getAsString();
				
				/**
				 * Calling the opinion options for all the options
				 */
			    opinionOptions = fetchObjectResponseByQuesIdFilter(opinionQuestionId, requestManager, "opinion_options",
						serviceName);
				
				opinionAnswers = fetchObjectResponseByQuesIdFilter(opinionQuestionId, requestManager, "opinion_answers",
						serviceName);
				
				/**
				 * Merging the question option and opinion options
				 */
				
				Map<String,Integer> optionCount = opinionAnswers != null ? fetchOptionCount(opinionAnswers) : null;
				// Both lookups and the tally must succeed: a null options array, answers array or
				// tally leaves opinionOptionCount off the response instead of adding a partial
				// map.
				opinionOptionCount = opinionOptions != null && optionCount != null
						? fetchOpinionOptionMap(opinionOptions, optionCount) : null;
				if(opinionOptionCount != null) {
					opinionQuestionResponse.add("opinionOptionCount", opinionOptionCount);
				}
				
										

							

			} else {
				System.out.println("There are no questions for the requested category");
			}
			

		}
		return opinionQuestionResponse;

	}

	/**
	 * Fetches the records of the given object filtered by the opinion question id
	 * @param opinionQuestionId
	 * @param requestManager
	 * @param objectName
	 * @param serviceName
	 */
	private static JSONArray fetchObjectResponseByQuesIdFilter(String opinionQuestionId,
			FabricRequestManager requestManager, String objectName, String serviceName) {
		Map<String, Object> userInputMap = new HashMap<>();
		// The id goes into the filter as it is, so a question id 7 gives "opinion_question_id eq
		// 7".
		userInputMap.put("$filter", "opinion_question_id eq " + opinionQuestionId);

		JSONObject objectResponse = null;
		try {
			objectResponse = new JSONObject(KonyEventUtils.callExternalObjectService(requestManager, serviceName,
					objectName, OperationEnum.get.name(), userInputMap));

			// Returns the array stored under the object's own name in the service reply; a reply
			// without that key throws JSONException and the method returns null.
			return objectResponse.getJSONArray(objectName);
		} catch (AppRegistryException | JSONException exception) {
			System.out.println("Exception occured while calling external object service"
					+ exception.getMessage());
		}
		return null;
	}
	
	/**
	 * Counts answers per opinion_option_id, e.g. answers for options a, a, b give {a=2, b=1}; an
	 * answer without the key throws, so one bad record makes the whole tally null.
	 */
	private static Map<String,Integer> fetchOptionCount(JSONArray opinionAnswers) {
		int answersLength = opinionAnswers.length();
		Map<String,Integer> opinionAnswerCount = new HashMap<>();
		try {
			for (int index = 0; index < answersLength; index++) {
				JSONObject opinionAnswer = (JSONObject) opinionAnswers.get(index);
				String opinionOptionId = (String) opinionAnswer.get("opinion_option_id");

				if(opinionAnswerCount.containsKey(opinionOptionId)) {
					Integer opinionCount = opinionAnswerCount.get(opinionOptionId);
					opinionAnswerCount.put(opinionOptionId, opinionCount + 1);
				}
				else {
					opinionAnswerCount.put(opinionOptionId, 1);
				}
			}
			
			return  opinionAnswerCount;

		} catch (JSONException e) {
			System.out.println("Exception occured while parsing the opinion object"+e.getMessage());
		}
		
		return null;
		
	}
	
	/**
	 * The result is keyed by option_name, not id, so options that share a name keep only the last
	 * one's count. For example, options a "Yes", b "No" and c "Maybe" with tally {a=2, b=1} give
	 * {"Yes":2, "No":1, "Maybe":0}.
	 */
	private static JsonObject fetchOpinionOptionMap(JSONArray opinionOptions, Map<String, Integer> optionCountMap) {

		int opinionOptionLength = opinionOptions.length();
		JsonObject opinionOptionMap = new JsonObject();
		try {
			for (int index = 0; index < opinionOptionLength; index++) {
				JSONObject opinionOptionRecord = (JSONObject) opinionOptions.get(index);
				String optionId = (String) opinionOptionRecord.get("opinion_option_id");
				// options without any answers count as zero
				int optionCount = optionCountMap.getOrDefault(optionId, 0);
				String optionName = opinionOptionRecord.getString("option_name");
				opinionOptionMap.addProperty(optionName,optionCount);
				
			}


			return opinionOptionMap;
		} catch (JSONException je) {
			System.out.println("Exception occured while creating a option and opinion count" + je.getMessage());
		}
		return null;
	}

}
