/*
 * Passes each call straight to the shared Headers, so changes are seen by anyone holding the same
 * instance, with names matched ignoring case.
 */
package com.solvavo.middleware.api.processor.impl;

import com.solvavo.middleware.api.processor.HeadersHandler;

import java.util.Set;

/**
 * {@link HeadersHandler} over the {@link Headers} of a request.
 */
public class HeadersHandlerImpl implements HeadersHandler {

	private final Headers headers;

	public HeadersHandlerImpl(Headers headers) {
		this.headers = headers;
	}

	@Override
	public void addHeader(String key, String value) {
		// A name differing only in case replaces the value but keeps the first spelling as the
		// key.
		headers.put(key, value);
	}

	@Override
	public String getHeader(String headerName) {
		return headers.get(headerName);
	}

	@Override
	public String removeHeader(String headerName) {
		return headers.remove(headerName);
	}

	@Override
	public Set<String> getHeaderNames() {
		// This is the live, case-insensitively sorted key view, not a copy.
		return headers.getNames();
	}
}
