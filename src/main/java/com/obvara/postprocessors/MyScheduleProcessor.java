/*
 * Post-processor that obtains JSON via MyScheduleHelper.getUserEventSessionData from both managers
 * and a fixed storage-service name, and writes that object into the response payload.
 */
package com.obvara.postprocessors;

import com.callalin.MyScheduleHelper;
import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.common.objectservice.ObjectServicePostProcessor;

public class MyScheduleProcessor extends MyScheduleHelper implements ObjectServicePostProcessor {

	@Override
	public void execute(FabricRequestManager requestManager, FabricResponseManager responseManager) throws Exception {
		
		// Exceptions are not caught, so a failure in the helper ends execute before the payload is
		// updated.
		JsonObject myScheduleResponse   = MyScheduleHelper.getUserEventSessionData(requestManager, responseManager,
				"KonyAccelerateStorageService");

		responseManager.getPayloadHandler().updatePayloadAsJson(myScheduleResponse);
	}
		
}
