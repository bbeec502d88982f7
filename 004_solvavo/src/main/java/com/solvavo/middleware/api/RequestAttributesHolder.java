package com.solvavo.middleware.api;

import java.util.Map;

/**
 * The attributes a caller of {@link ServiceRequest} hands to the invoked operation; set on its
 * request as the attribute "requestAttributesHolder".
 */
public class RequestAttributesHolder {

	private Map<String, Object> attribMap;

	public Map<String, Object> getAttribMap() {
		return attribMap;
	}

	public void setAttribMap(Map<String, Object> attribMap) {
		this.attribMap = attribMap;
	}
}
