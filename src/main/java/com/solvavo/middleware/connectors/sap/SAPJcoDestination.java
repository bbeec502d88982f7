package com.solvavo.middleware.connectors.sap;

import com.sap.conn.jco.JCoDestination;

import java.io.Serializable;

public class SAPJcoDestination implements Serializable {
	private static final long serialVersionUID = 349601087859112120L;

	JCoDestination SAP_DESTINATION;

	SAPJcoDestination() {
	}

	/**
	 * Returns {@link JCoDestination}
	 * 
	 * @return sAP_DESTINATION Returns JCoDestination
	 */
	public JCoDestination getSAP_DESTINATION() {
		return SAP_DESTINATION;
	}

	/**
	 * Sets {@link JCoDestination}
	 * 
	 * @param sAP_DESTINATION
	 *            to set JCoDestination
	 */
	public void setSAP_DESTINATION(JCoDestination sAP_DESTINATION) {
		SAP_DESTINATION = sAP_DESTINATION;
	}
}
