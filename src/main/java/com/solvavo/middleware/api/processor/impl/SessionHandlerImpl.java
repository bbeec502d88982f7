/*
 * Hands attribute reads and writes straight to the HTTP session it was built with, so values
 * outlive the single request.
 */
package com.solvavo.middleware.api.processor.impl;

import com.solvavo.middleware.api.processor.SessionHandler;

import javax.servlet.http.HttpSession;

/**
 * {@link SessionHandler} over the HTTP session of a request.
 */
public class SessionHandlerImpl implements SessionHandler {

	private final HttpSession session;

	public SessionHandlerImpl(HttpSession session) {
		this.session = session;
	}

	@Override
	public void setAttribute(String key, Object value) {
		// Setting an existing key replaces its earlier value, per the servlet session contract.
		session.setAttribute(key, value);
	}

	@Override
	public Object getAttribute(String key) {
		return session.getAttribute(key);
	}
}
