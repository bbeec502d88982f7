/*
 * Post-processor that obtains JSON from AttendeesCreationHelper.getAttendeeCreationData, using
 * both managers and a fixed storage-service name, and puts the resulting object into the response
 * payload.
 */
package com.obvara.postprocessors;

import com.callalin.AttendeesCreationHelper;
import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.common.objectservice.ObjectServicePostProcessor;

public class KonyAttendeeCreationProcessor extends AttendeesCreationHelper implements ObjectServicePostProcessor {

	@Override
	public void execute(FabricRequestManager requestManager, FabricResponseManager responseManager) throws Exception {
		
		JsonObject attendeeCreationData = AttendeesCreationHelper.getAttendeeCreationData(requestManager,
				responseManager, "KonyAccelerateStorageService");
		
		// The update follows the helper call, so the payload is changed only once the helper
		// returns without throwing.
		responseManager.getPayloadHandler().updatePayloadAsJson(attendeeCreationData);

	}

}
