package com.solvavo.middleware.connectors.soappackets;

import com.solvavo.middleware.connectors.BaseConnector;
import com.solvavo.middleware.connectors.io.IServiceInputHandler;
import com.solvavo.middleware.connectors.io.IServiceOutputHandler;
import com.solvavo.middleware.connectors.io.ServiceOutputHandler;

/**
 * SOAP connector: the envelope template filled by SoapServiceInputHandler, the answer read as
 * XML.
 */
public class SoapConnector extends BaseConnector {

	@Override
	protected IServiceInputHandler getInputHandler() {
		return new SoapServiceInputHandler();
	}

	@Override
	protected IServiceOutputHandler getOutputHandler() {
		return new ServiceOutputHandler();
	}
}
