package com.solvavo.middleware.core.request;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Base of the request wrappers the server puts around an incoming request; the session manager
 * and the response wrappers read the cache id and the transport-mode header through it.
 */
public abstract class AbstractRequestWrapper extends HttpServletRequestWrapper {

	public AbstractRequestWrapper(HttpServletRequest request) {
		super(request);
	}
}
