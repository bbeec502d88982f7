package com.solvavo.middleware.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Which extra fields the NDC builders log; nothing configures them, so all are empty.
 */
public final class NDCLogMaps {

	private static final NDCLogMaps INSTANCE = new NDCLogMaps();

	/**
	 * Fixed fields (UA, referer, URL, TS, REMOTEADDRESS, X-Forwarded-For) left out of the context.
	 */
	public final List<String> DO_NOT_LOG_LIST = new ArrayList<String>();

	/**
	 * Request headers or parameters added to the context under their own name.
	 */
	public final String[] LOG_SPECIFIC_PARAM_REQUEST = new String[0];

	/**
	 * Session attributes added to the context under their own name.
	 */
	public final String[] LOG_SPECIFIC_PARAM_SESSION = new String[0];

	private NDCLogMaps() {
	}

	public static NDCLogMaps getInstance() {
		return INSTANCE;
	}
}
