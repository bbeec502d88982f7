/*
 * Bundles what MessageUtils needs for one JMS call: the factory that opens connections, the target
 * destination, and the receive timeout in milliseconds.
 */
package com.solvavo.middleware.connectors.jms;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;

public class ConnectionObject {
    public ConnectionFactory factory;
    public Destination destination;
    public long timeout;

    public ConnectionObject(ConnectionFactory factory, Destination destination, long timeout) {
        this.factory = factory;
        this.destination = destination;
        this.timeout = timeout;
    }
}
