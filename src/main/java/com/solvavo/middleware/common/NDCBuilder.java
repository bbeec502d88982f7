package com.solvavo.middleware.common;

import javax.servlet.ServletRequest;

/**
 * Fills the diagnostic context (the fields every log line of the request carries) from a request.
 * DCFilter calls it once per request, before the rest of the chain.
 */
public interface NDCBuilder {

	public void buildNDC(ServletRequest request);
}
