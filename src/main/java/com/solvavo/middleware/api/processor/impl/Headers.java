package com.solvavo.middleware.api.processor.impl;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The HTTP headers of a Fabric request by name; names are compared ignoring case.
 */
public class Headers {

	private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public void put(String name, String value) {
		headers.put(name, value);
	}

	public String get(String name) {
		return headers.get(name);
	}

	public String remove(String name) {
		return headers.remove(name);
	}

	public Set<String> getNames() {
		return headers.keySet();
	}
}
