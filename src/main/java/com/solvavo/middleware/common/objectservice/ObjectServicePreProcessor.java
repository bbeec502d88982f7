package com.solvavo.middleware.common.objectservice;

import com.solvavo.middleware.api.processor.FabricRequestChain;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;

/**
 * A Simple Exposed interface for Users for any Plethora internal Object
 * services. Exposes 2 handles to {@link FabricRequestManager} and
 * {@link FabricResponseManager}. Since, more often than not all nodes of the
 * Konylib need not be traversed in-stream; The former allows to mutate headers,
 * payloads in any phase (preLogic, postLogic). The latter allows to mutate any
 * response data and finally allow the Konylib to continue mapping the response
 * data into Fabric defined Objects.
 *
 */
public interface ObjectServicePreProcessor {

	/**
	 * Returned objects are lost unless they are stashed within the
	 * ObjectServiceReturn Object. POJOs marked as KonyCommons will be set
	 * automatically. Latest values of the referred objects will be used to
	 * update any properties in the same.
	 * <p>
	 * *Caution : Exceptions generated from this method relates to halting
	 * Process Execution.</p>
	 * 
	 * @param inputRequest
	 *            : <i>Arg</i> denotes inputs available prior to preprocessor
	 *            invocation
	 * @param outputResponse
	 *            : {@link FabricResponseManager} instance exposing several
	 *            operations for mutation of any input request data
	 * @param requestChain
	 *            : Interface holding status about chain state, and any
	 *            chain-breaks
	 */
	void execute(FabricRequestManager inputRequest, FabricResponseManager outputResponse,
			FabricRequestChain requestChain) throws Exception;
}
