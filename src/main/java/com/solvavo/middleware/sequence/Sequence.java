/*
 * Synchronous sequence contract: initConfig binds the sequence configuration and data controller,
 * and execute turns a DataControllerRequest into a DataControllerResponse.
 */
package com.solvavo.middleware.sequence;

import com.solvavo.middleware.config.DataControllerConfigDocument;
import com.solvavo.middleware.controller.DataController;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.exceptions.SequenceException;
import com.solvavo.middleware.exceptions.SequenceInitializationException;

public interface Sequence {
	public void initConfig(DataControllerConfigDocument.DataControllerConfig.SequenceConfiguration sequenceConfig,DataController dataController) throws SequenceInitializationException;
	/**
	 * Initialization failures may also surface at execution time, so callers of execute must
	 * handle both exception types.
	 */
	public DataControllerResponse execute(DataControllerRequest dcRequest) throws SequenceInitializationException, SequenceException;
		
}
