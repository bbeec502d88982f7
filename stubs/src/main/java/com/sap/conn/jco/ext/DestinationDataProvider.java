package com.sap.conn.jco.ext;

import java.util.Properties;

/**
 * Stand-in for the SAP JCo library: gives the connection properties of a destination by name.
 */
public interface DestinationDataProvider {

    Properties getDestinationProperties(String destinationName);

    void setDestinationDataEventListener(DestinationDataEventListener listener);

    boolean supportsEvents();
}
