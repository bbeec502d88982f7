package com.sap.conn.jco;

import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

import java.util.Properties;

/**
 * Stand-in for the SAP JCo library: resolves destinations through the registered
 * DestinationDataProvider.
 */
public final class JCoDestinationManager {

    /**
     * Fails when no provider is registered or it has no properties for the name.
     */
    public static JCoDestination getDestination(String destinationName) throws JCoException {
        DestinationDataProvider provider = Environment.getDestinationDataProvider();
        Properties properties = provider != null ? provider.getDestinationProperties(destinationName) : null;
        if (properties == null) {
            throw new JCoException("Destination " + destinationName + " does not exist");
        }
        return new JCoDestination(properties);
    }

    private JCoDestinationManager() {
    }
}
