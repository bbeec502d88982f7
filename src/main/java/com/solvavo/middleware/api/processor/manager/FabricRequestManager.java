package com.solvavo.middleware.api.processor.manager;

import com.solvavo.middleware.api.ServicesManager;
import com.solvavo.middleware.api.processor.HeadersHandler;
import com.solvavo.middleware.api.processor.PayloadHandler;
import com.solvavo.middleware.api.processor.QueryParamsHandler;
import com.solvavo.middleware.api.processor.SessionHandler;

/**
 * What a request or response processor sees of the request: its services manager (its operation and
 * the invocation of other operations), its payload, headers, session and query parameters.
 */
public interface FabricRequestManager {

	/**
	 * @return the services manager of the request; its operation data names the request's operation
	 */
	ServicesManager getServicesManager();

	/**
	 * @return the handler over the request payload; a payload set through it is the one the operation reads
	 */
	PayloadHandler getPayloadHandler();

	HeadersHandler getHeadersHandler();

	SessionHandler getSessionHandler();

	QueryParamsHandler getQueryParamsHandler();
}
