/*
 * Merges a request's cookies into the "Cookie" value of an outgoing header map, keeping any cookie
 * the header already names.
 */
package com.solvavo.middleware.utilities;

import com.solvavo.middleware.controller.DataControllerRequest;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.http.cookie.Cookie;
import org.apache.log4j.Logger;

/**
 * Cookie handling for backend calls.
 */
public final class CookieUtils {
	private static final Logger LOGGER = Logger.getLogger(CookieUtils.class);
	private static final String COOKIE_HEADER = "Cookie";

	/**
	 * Adds the request's cookies missing from the map's "Cookie" entry to it. Only that entry's value
	 * changes, so callers may iterate over the map's keys meanwhile.
	 */
	public static void checkCookiesInRequest(DataControllerRequest request, Map<String, String> headerMap) {
		Map<String, Cookie> cookies = request.getCookies();
		if (cookies == null || cookies.isEmpty()) {
			return;
		}
		// A missing header counts as empty; its split yields one empty piece, which the length
		// check skips.
		String cookieHeader = StringUtils.defaultString(headerMap.get(COOKIE_HEADER));
		Set<String> presentNames = new HashSet<String>();
		for (String pair : cookieHeader.split(";")) {
			// The name is the text before the first '=', so "a=1; b" gives the names a and b.
			String name = StringUtils.substringBefore(pair, "=").trim();
			if (name.length() > 0) {
				presentNames.add(name);
			}
		}
		StringBuilder value = new StringBuilder(cookieHeader.trim());
		for (Cookie cookie : cookies.values()) {
			if (cookie != null && !presentNames.contains(cookie.getName())) {
				if (value.length() > 0) {
					value.append("; ");
				}
				value.append(cookie.getName()).append('=').append(StringUtils.defaultString(cookie.getValue()));
				// Recording the name stops a second request cookie of the same name from being
				// appended.
				presentNames.add(cookie.getName());
			}
		}
		LOGGER.debug("Cookies from the request added to the Cookie header");
		// Written even when nothing was added, so the stored value becomes the trimmed header.
		headerMap.put(COOKIE_HEADER, value.toString());
	}

	private CookieUtils() {
	}
}
