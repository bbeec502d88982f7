/*
 * Contract for a sequence that is configured from its sequence configuration and data controller
 * and then launched with a request and a Context. Unlike Sequence.execute, execute here returns
 * nothing and declares no checked exceptions.
 */
package com.solvavo.middleware.sequence;

import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.config.DataControllerConfigDocument;
import com.solvavo.middleware.controller.DataController;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.exceptions.SequenceInitializationException;

public interface  AsyncSequence{
	
    /**
     * Takes the same arguments as Sequence.initConfig.
     */
    public void initConfig(DataControllerConfigDocument.DataControllerConfig.SequenceConfiguration sequenceConfig,DataController dataController) throws SequenceInitializationException;
    
    /**
	 * this method launches Seqeunce Asynchronously.
	 * 
	 * @param dcRequest
	 * @param context
	 */
    public void execute(DataControllerRequest dcRequest, Context context);
	
}
