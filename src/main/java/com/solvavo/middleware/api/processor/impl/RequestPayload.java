package com.solvavo.middleware.api.processor.impl;

/**
 * Defines, a container of the different processors' payload. It may also carry
 * processor flags influencing the Fabric's runtime transaction control behavior
 * (such as chain breakers or decision points).
 * 
 * 
 * 
 */
public class RequestPayload {
	private InputData inputPayload;

	public InputData getInputPayload() {
		return inputPayload;
	}

	/**
	 * Protected, so only subclasses and same-package code can replace the payload. Outside callers
	 * can only read it.
	 */
	protected void setInputPayload(InputData inputPayload) {
		this.inputPayload = inputPayload;
	}

}
