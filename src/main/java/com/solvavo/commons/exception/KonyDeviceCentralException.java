/*
 * Checked exception that logs itself when constructed: each constructor writes a debug note and
 * then an error entry with the message, the cause, or both. Logging happens at creation, so an
 * instance is logged even if it is never thrown.
 */
package com.solvavo.commons.exception;

import org.apache.log4j.Logger;

public class KonyDeviceCentralException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(KonyDeviceCentralException.class);

	public KonyDeviceCentralException(String msg) {
		super(msg);
		LOGGER.debug("KonyDeviceCentral exception created with message.");
		LOGGER.error(msg);
	}

	public KonyDeviceCentralException(Throwable exception) {
		super(exception);
		LOGGER.debug("KonyDeviceCentral exception created with root exception.");
		LOGGER.error(exception.toString(), exception);
	}
	
	public KonyDeviceCentralException(String message, Throwable cause) {
	    super(message, cause);
	    LOGGER.debug("KonyDeviceCentral exception created with message and root exception.");
	    LOGGER.error(message, cause);
	  }

}
