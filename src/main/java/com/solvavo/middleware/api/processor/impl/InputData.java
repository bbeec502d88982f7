package com.solvavo.middleware.api.processor.impl;

import java.io.ByteArrayInputStream;

/**
 * The bytes of a request payload as a request processor read or replaced it.
 */
public class InputData {

	/** The type under which the payload is handed out as an InputStream of its bytes. */
	private static final String JSON_DATA = "jsondata";

	private final byte[] payload;

	public InputData(byte[] payload) {
		this.payload = payload;
	}

	/**
	 * @return for type "jsondata" a new InputStream over the payload's bytes; null for any other type
	 */
	public Object getTypedPayload(String type) {
		return JSON_DATA.equals(type) ? new ByteArrayInputStream(payload) : null;
	}
}
