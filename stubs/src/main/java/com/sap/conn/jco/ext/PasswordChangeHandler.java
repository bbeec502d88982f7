package com.sap.conn.jco.ext;

import com.sap.conn.jco.JCoDestination;

/**
 * Stand-in for the SAP JCo library: asked for a new password when a logon needs one. The
 * stand-in logs on nowhere, so it never asks.
 */
public interface PasswordChangeHandler {

    String[] promptPassword(JCoDestination destination, Exception cause);
}
