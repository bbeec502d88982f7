package com.sap.conn.jco;

import java.util.Properties;

/**
 * Stand-in for the SAP JCo library, which no public registry serves: a destination is the set of
 * connection properties the registered destination data provider gives for its name. Nothing
 * connects to an SAP system.
 */
public class JCoDestination {

    private final Properties properties;

    JCoDestination(Properties properties) {
        this.properties = properties;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * The logon user, property jco.client.user.
     */
    public String getUser() {
        return properties.getProperty("jco.client.user");
    }
}
