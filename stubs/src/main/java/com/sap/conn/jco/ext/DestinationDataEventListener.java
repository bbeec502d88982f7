package com.sap.conn.jco.ext;

/**
 * Stand-in for the SAP JCo library: told of changed destinations by providers that support
 * events. The stand-in sends no events.
 */
public interface DestinationDataEventListener {
}
