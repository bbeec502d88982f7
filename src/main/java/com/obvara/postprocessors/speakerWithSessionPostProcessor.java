/*
 * Post-processor that retrieves JSON from SpeakerSessionInfo.getSpeakerSessionInfo, supplying both
 * managers and a fixed storage-service name, and writes it into the response payload. Unlike the
 * other helper-backed post-processors here, this class extends no helper and only implements the
 * interface.
 */
package com.obvara.postprocessors;

import com.callalin.SpeakerSessionInfo;
import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.common.objectservice.ObjectServicePostProcessor;

public class speakerWithSessionPostProcessor implements ObjectServicePostProcessor {

	@Override
	public void execute(FabricRequestManager requestManager, FabricResponseManager responseManager) throws Exception {

		JsonObject speakerSessionInfo = SpeakerSessionInfo.getSpeakerSessionInfo(requestManager, responseManager,
				"KonyAccelerateStorageService");

		responseManager.getPayloadHandler().updatePayloadAsJson(speakerSessionInfo);

	}

}
