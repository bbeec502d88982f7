/*
 * Post-processor that fetches JSON through ForumHelper.getForumData, given both managers and a
 * fixed storage-service name, and writes the returned object into the response payload.
 */
package com.obvara.postprocessors;

import com.callalin.ForumHelper;
import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.common.objectservice.ObjectServicePostProcessor;

public class KonyForumPostProcessor extends ForumHelper implements ObjectServicePostProcessor {

	@Override
	public void execute(FabricRequestManager requestManager, FabricResponseManager responseManager) throws Exception {
		
		// Exceptions are not caught here, so a helper failure aborts this post-processing step.
		JsonObject forumResponse = ForumHelper.getForumData(requestManager, responseManager, "KonyAccelerateStorageService");
		
		responseManager.getPayloadHandler().updatePayloadAsJson(forumResponse);

	}

}
