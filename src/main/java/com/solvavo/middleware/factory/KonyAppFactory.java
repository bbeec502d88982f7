package com.solvavo.middleware.factory;

import com.solvavo.middleware.common.AppNDCBuilder;
import com.solvavo.middleware.common.BaseSessionManager;
import com.solvavo.middleware.common.DefaultSessionManager;
import com.solvavo.middleware.common.NDCBuilder;

/**
 * The server's default implementations of its pluggable parts.
 */
public final class KonyAppFactory {

	private static final BaseSessionManager SESSION_MANAGER = new DefaultSessionManager();

	/**
	 * A new instance of the product's default NDC builder.
	 */
	public static NDCBuilder getNDCBuilder() {
		return new AppNDCBuilder();
	}

	/**
	 * The one session manager shared by all requests.
	 */
	public static BaseSessionManager getSessionManagerInstance() {
		return SESSION_MANAGER;
	}

	private KonyAppFactory() {
	}
}
