package com.solvavo.middleware.common;

import com.solvavo.middleware.core.request.AbstractRequestWrapper;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.commons.lang.StringUtils;

/**
 * Session manager over the container's HttpSession; the client's cache id (cookie, header or
 * parameter "cacheid", else a new one) is kept in request attribute "cacheid". The session a
 * request ends with is kept under its cache id, so the next request bringing that cache id gets
 * it back; it is let go when the container ends the session.
 */
public class DefaultSessionManager implements BaseSessionManager {

	private static final String CACHE_ID = "cacheid";

	private final Map<String, HttpSession> sessions = new ConcurrentHashMap<String, HttpSession>();

	private Integer httpsPortNumber;

	@Override
	public void recreateCache(HttpServletRequest request) {
		request.setAttribute(CACHE_ID, getCacheID());
	}

	/**
	 * A new random cache id.
	 */
	@Override
	public String getCacheID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Always lets the request go on.
	 */
	@Override
	public boolean entry(AbstractRequestWrapper request) {
		String cacheId = getCacheIdFromCookie(request);
		if (StringUtils.isBlank(cacheId)) {
			cacheId = request.getHeader(CACHE_ID);
		}
		if (StringUtils.isBlank(cacheId)) {
			cacheId = request.getParameter(CACHE_ID);
		}
		if (StringUtils.isBlank(cacheId)) {
			cacheId = getCacheID();
		}
		request.setAttribute(CACHE_ID, cacheId);
		HttpSession session = sessions.get(cacheId);
		if (session != null) {
			request.setSession(session);
		}
		appendSessionID(request);
		return true;
	}

	@Override
	public void exit(AbstractRequestWrapper request, AbstractResponseWrapper response) {
		String cacheId = (String) request.getAttribute(CACHE_ID);
		HttpSession session = request.getSession(false);
		if (cacheId != null && session != null && sessions.put(cacheId, session) != session) {
			// Replacing an earlier binding of the session lets go of its earlier cache id.
			session.setAttribute(CacheIdBinding.class.getName(), new CacheIdBinding(cacheId));
		}
		response.addCacheIdCookie(request);
	}

	@Override
	public Integer getHttpsPortNumber() {
		return httpsPortNumber;
	}

	@Override
	public void setHttpsPortNumber(Integer httpsPortNumber) {
		this.httpsPortNumber = httpsPortNumber;
	}

	/**
	 * This server's node id (config key kony_server_node_id).
	 */
	@Override
	public String getNodeNumber() {
		return ConfigUtility.getProperty(TimerProperties.NODE_ID);
	}

	/**
	 * Records the id of the existing session, if any, without creating one.
	 */
	@Override
	public void appendSessionID(ServletRequest request) {
		HttpSession session = ((HttpServletRequest) request).getSession(false);
		if (session != null) {
			request.setAttribute("SESSIONID", session.getId());
		}
	}

	private String getCacheIdFromCookie(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (CACHE_ID.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Session attribute that lets go of the session's cache id when it is unbound, which the
	 * container does when the session ends.
	 */
	private final class CacheIdBinding implements HttpSessionBindingListener {
		private final String cacheId;

		CacheIdBinding(String cacheId) {
			this.cacheId = cacheId;
		}

		@Override
		public void valueUnbound(HttpSessionBindingEvent event) {
			sessions.remove(cacheId, event.getSession());
		}
	}
}
