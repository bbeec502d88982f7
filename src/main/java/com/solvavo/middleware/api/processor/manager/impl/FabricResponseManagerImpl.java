package com.solvavo.middleware.api.processor.manager.impl;

import com.solvavo.middleware.api.processor.PayloadHandler;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;

/**
 * The {@link FabricResponseManager} of one object request, over the handler of its response payload.
 */
public class FabricResponseManagerImpl implements FabricResponseManager {

	private final PayloadHandler payloadHandler;

	public FabricResponseManagerImpl(PayloadHandler payloadHandler) {
		this.payloadHandler = payloadHandler;
	}

	@Override
	public PayloadHandler getPayloadHandler() {
		return payloadHandler;
	}
}
