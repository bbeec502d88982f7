package com.solvavo.middleware.api.processor.manager;

import com.solvavo.middleware.api.processor.PayloadHandler;

/**
 * What a response processor works on: the payload of the response that the request produced.
 */
public interface FabricResponseManager {

	/**
	 * @return the handler over the response payload
	 */
	PayloadHandler getPayloadHandler();
}
