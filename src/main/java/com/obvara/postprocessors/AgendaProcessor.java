/*
 * Post-processor that has AgendaHelper.getEventAgendaWithUserBookmarks assemble agenda JSON and
 * then writes that JSON into the response payload.
 */
package com.obvara.postprocessors;

import com.callalin.AgendaHelper;
import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.common.objectservice.ObjectServicePostProcessor;

public class AgendaProcessor extends AgendaHelper implements ObjectServicePostProcessor {

	@Override
	public void execute(FabricRequestManager requestManager, FabricResponseManager responseManager) throws Exception {

		// Both managers go to the helper, so it can read the request and the current response
		// before the payload is updated.
		JsonObject eventAgendaResponse = AgendaHelper.getEventAgendaWithUserBookmarks(requestManager, responseManager,
				"KonyAccelerateStorageService");

		responseManager.getPayloadHandler().updatePayloadAsJson(eventAgendaResponse);
	}

}
