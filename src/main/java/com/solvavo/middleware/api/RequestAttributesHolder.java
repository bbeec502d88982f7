package com.solvavo.middleware.api;

import java.util.Map;

/**
 * The attributes a {@link ServiceRequest} caller hands to the invoked operation.
 */
public class RequestAttributesHolder {

	private Map<String, Object> attribMap;

	public void setAttribMap(Map<String, Object> attribMap) {
		this.attribMap = attribMap;
	}
}
