/*
 * Response wrapper that always treats cookies as supported, ignoring the transport-mode header,
 * reports cookie-only cache-id transport and reports itself as not encodeable.
 */
package com.solvavo.middleware.common;

import javax.servlet.http.HttpServletResponse;

public class CookieServletResponseWrapper extends AbstractResponseWrapper{

	public CookieServletResponseWrapper(HttpServletResponse response) {
		super(response);
	}

	@Override
	protected boolean isCookieSupported(String cookie_transport_mode) {
			return true;
	}

	@Override
	protected IntegrationValidationListener.CACHEID_TRANSPORT_MODE getCookieTransport() {
		return IntegrationValidationListener.CACHEID_TRANSPORT_MODE.COOKIE_ONLY;
	}

	@Override
	protected boolean isEncodeable() {
		return false;
	}
}
