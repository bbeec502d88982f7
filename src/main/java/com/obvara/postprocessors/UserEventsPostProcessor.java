/*
 * Implements the object-service post-processor interface with an execute method whose body is
 * empty, so both manager arguments go unused.
 */
package com.obvara.postprocessors;

import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.common.objectservice.ObjectServicePostProcessor;

public class UserEventsPostProcessor implements ObjectServicePostProcessor {
	
	// Leaves the payload unchanged.
	@Override
	public void execute(FabricRequestManager requestManager, FabricResponseManager responseManager) throws Exception {

	}

}
