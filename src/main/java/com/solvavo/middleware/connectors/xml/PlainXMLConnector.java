/*
 * Wires BaseConnector to plain XML services: XMLServiceInputHandler builds request values and
 * headers, and the generic ServiceOutputHandler reads responses.
 */
package com.solvavo.middleware.connectors.xml;

import com.solvavo.middleware.connectors.BaseConnector;
import com.solvavo.middleware.connectors.io.IServiceInputHandler;
import com.solvavo.middleware.connectors.io.IServiceOutputHandler;
import com.solvavo.middleware.connectors.io.ServiceOutputHandler;

/**
 * XML Connector
 * 
 */
public class PlainXMLConnector extends BaseConnector {

    @Override
    protected IServiceInputHandler getInputHandler() {
        return new XMLServiceInputHandler();
    }

    @Override
    protected IServiceOutputHandler getOutputHandler() {
        return new ServiceOutputHandler();
    }
}
