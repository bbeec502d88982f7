package com.solvavo.middleware.common;

import javax.servlet.http.HttpServletResponse;

/**
 * The response wrapper of the integration path. The cache-id cookie is used unless the client
 * sent x-kony-cookie-transport-mode "none" (any case); the cache id then travels in the result.
 */
public class KHttpServletResponseWrapper extends AbstractResponseWrapper {

	public KHttpServletResponseWrapper(HttpServletResponse response) {
		super(response);
	}

	@Override
	protected boolean isCookieSupported(String cookie_transport_mode) {
		return !IntegrationValidationListener.CACHEID_TRANSPORT_MODE.NONE.name().equalsIgnoreCase(cookie_transport_mode);
	}

	/**
	 * NONE only when a request is linked and its header asks for it.
	 */
	@Override
	protected IntegrationValidationListener.CACHEID_TRANSPORT_MODE getCookieTransport() {
		if (getRequest() != null && !isCookieSupported(getRequest().getHeader("x-kony-cookie-transport-mode"))) {
			return IntegrationValidationListener.CACHEID_TRANSPORT_MODE.NONE;
		}
		return IntegrationValidationListener.CACHEID_TRANSPORT_MODE.COOKIE_ONLY;
	}

	@Override
	protected boolean isEncodeable() {
		return false;
	}
}
