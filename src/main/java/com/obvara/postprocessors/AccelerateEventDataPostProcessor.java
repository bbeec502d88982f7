/*
 * Sets the response payload of an object-service call to the event data that
 * AccelerateEventDataHelper.fetchCompleteEventData builds from the request and response managers
 * and a fixed storage-service name.
 */
package com.obvara.postprocessors;

import com.callalin.AccelerateEventDataHelper;
import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.common.objectservice.ObjectServicePostProcessor;

public class AccelerateEventDataPostProcessor extends AccelerateEventDataHelper implements ObjectServicePostProcessor {

	@Override
	public void execute(FabricRequestManager requestManager, FabricResponseManager responseManager) throws Exception {

		JsonObject eventData = AccelerateEventDataHelper.fetchCompleteEventData(requestManager, responseManager,
				"KonyAccelerateStorageService");

		// Any exception from the helper or from the payload update propagates out of execute.
		responseManager.getPayloadHandler().updatePayloadAsJson(eventData);

	}

}
