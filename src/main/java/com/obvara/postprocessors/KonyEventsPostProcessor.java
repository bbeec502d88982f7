/*
 * Post-processor that gets event session JSON from EventsHelper.getUserEventSessionData and writes
 * the returned object into the response payload.
 */
package com.obvara.postprocessors;

import com.callalin.EventsHelper;
import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.common.objectservice.ObjectServicePostProcessor;

public class KonyEventsPostProcessor extends EventsHelper implements ObjectServicePostProcessor {

	@Override
	public void execute(FabricRequestManager requestManager, FabricResponseManager responseManager) throws Exception {

		// The same fixed storage-service name is passed as in the sibling post-processors that
		// call helpers.
		JsonObject responseJSON = EventsHelper.getUserEventSessionData(requestManager, responseManager,
				"KonyAccelerateStorageService");

		responseManager.getPayloadHandler().updatePayloadAsJson(responseJSON);
	}

}
