package com.solvavo.middleware.core.request;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

/**
 * Base of the request wrappers the server puts around an incoming request; the session manager
 * and the response wrappers read the cache id and the transport-mode header through it. The
 * session manager may give it the session kept for the client's cache id, which it then answers
 * instead of the container's session of the request.
 */
public abstract class AbstractRequestWrapper extends HttpServletRequestWrapper {

	private HttpSession session;

	public AbstractRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	public void setSession(HttpSession session) {
		this.session = session;
	}

	@Override
	public HttpSession getSession() {
		return getSession(true);
	}

	/**
	 * The session set here while it is valid, else the container's session of the request.
	 */
	@Override
	public HttpSession getSession(boolean create) {
		if (session != null) {
			try {
				// An invalidated session throws here.
				session.getCreationTime();
				return session;
			} catch (IllegalStateException e) {
				session = null;
			}
		}
		return super.getSession(create);
	}
}
