package com.solvavo.middleware.common.objectservice;

import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;

/**
 * Base Post Processor exposed to Users for any Plethora internal Object
 * services.
 * <br/>Exposes a handle to {@link FabricResponseManager} for any response data
 * mutations and header alterations that can be performed while on the response
 * way-back.
 *
 */
public interface ObjectServicePostProcessor {

	/**
	 * 
	 * Returned objects are lost unless they are stashed within the
	 * ObjectServiceReturn Object. POJOs marked as KonyCommons will be set
	 * automatically. Latest values of the referred objects will be used to
	 * update any properties in the same.
	 * <p>
	 * *Caution : Exceptions generated from this method relates to halting
	 * Process Execution.
	 * </p>
	 * 
	 * @param inputRequest
	 *            : <i>Arg</i> denotes inputs available prior to each
	 *            PostProcessor invocation.
	 * @param outputResponse
	 *            : {@link FabricResponseManager} instance exposing several
	 *            operations for mutation of any reponse data
	 */
	void execute(FabricRequestManager inputRequest, FabricResponseManager outputResponse) throws Exception;
}
