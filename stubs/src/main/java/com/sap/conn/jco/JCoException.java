package com.sap.conn.jco;

/**
 * Stand-in for the SAP JCo library: a destination that cannot be resolved.
 */
public class JCoException extends Exception {

    private static final long serialVersionUID = 1L;

    public JCoException(String message) {
        super(message);
    }
}
