/*
 * Post-processor that passes the request and response managers, with a fixed storage-service name,
 * to PollResultsHelper.getPollResultsData and writes the JSON object it returns into the response
 * payload.
 */
package com.obvara.postprocessors;

import com.callalin.PollResultsHelper;
import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.common.objectservice.ObjectServicePostProcessor;

public class KonyPollResultsProcessor extends PollResultsHelper implements ObjectServicePostProcessor {

	@Override
	public void execute(FabricRequestManager requestManager, FabricResponseManager responseManager) throws Exception {

		JsonObject pollResultsData = PollResultsHelper.getPollResultsData(requestManager, responseManager,
				"KonyAccelerateStorageService");

		// The payload update runs only after the helper has finished building the JSON.
		responseManager.getPayloadHandler().updatePayloadAsJson(pollResultsData);
	}

}
