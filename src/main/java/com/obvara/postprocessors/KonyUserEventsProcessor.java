/*
 * Post-processor that calls UserEventsHelper.getUserEventSessionData with both managers and a
 * fixed storage-service name, then writes the JSON object it returns into the response payload.
 */
package com.obvara.postprocessors;

import com.callalin.UserEventsHelper;
import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.common.objectservice.ObjectServicePostProcessor;

public class KonyUserEventsProcessor extends UserEventsHelper implements ObjectServicePostProcessor {

	@Override
	public void execute(FabricRequestManager requestManager, FabricResponseManager responseManager) throws Exception {

		// An exception thrown by the helper propagates to the caller before the payload update
		// runs.
		JsonObject responseJSON = UserEventsHelper.getUserEventSessionData(requestManager, responseManager,
				"KonyAccelerateStorageService");

		responseManager.getPayloadHandler().updatePayloadAsJson(responseJSON);
	}

}
