/*
 * Holds the five handlers of one object request, fixed at construction, and hands each out
 * unchanged, so every processor that asks during that request gets the same instances and sees the
 * changes made through them.
 */
package com.solvavo.middleware.api.processor.manager.impl;

import com.solvavo.middleware.api.ServicesManager;
import com.solvavo.middleware.api.processor.HeadersHandler;
import com.solvavo.middleware.api.processor.PayloadHandler;
import com.solvavo.middleware.api.processor.QueryParamsHandler;
import com.solvavo.middleware.api.processor.SessionHandler;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;

/**
 * The {@link FabricRequestManager} of one object request, built by CustomProcessorsFilter.
 */
public class FabricRequestManagerImpl implements FabricRequestManager {

	private final ServicesManager servicesManager;

	/**
	 * Shared by every processor of the request; with RequestPayloadHandlerImpl, a payload set here
	 * replaces the body the operation reads.
	 */
	private final PayloadHandler payloadHandler;

	private final HeadersHandler headersHandler;

	private final SessionHandler sessionHandler;

	private final QueryParamsHandler queryParamsHandler;

	/**
	 * No argument is checked; a null handler is simply handed out as null by its getter.
	 */
	public FabricRequestManagerImpl(ServicesManager servicesManager, PayloadHandler payloadHandler,
			HeadersHandler headersHandler, SessionHandler sessionHandler, QueryParamsHandler queryParamsHandler) {
		this.servicesManager = servicesManager;
		this.payloadHandler = payloadHandler;
		this.headersHandler = headersHandler;
		this.sessionHandler = sessionHandler;
		this.queryParamsHandler = queryParamsHandler;
	}

	@Override
	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	@Override
	public PayloadHandler getPayloadHandler() {
		return payloadHandler;
	}

	@Override
	public HeadersHandler getHeadersHandler() {
		return headersHandler;
	}

	@Override
	public SessionHandler getSessionHandler() {
		return sessionHandler;
	}

	@Override
	public QueryParamsHandler getQueryParamsHandler() {
		return queryParamsHandler;
	}
}
