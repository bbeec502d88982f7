package com.solvavo.middleware.api.processor;

/**
 * Defines Session related methods that can be invoked by different java services
 * to mutate the session data of a thread
 * 
 * 
 */
public interface SessionHandler {

	/**
	 * Stores the value under key in the current thread's session data.
	 */
	public void setAttribute(String key, Object value);

	public Object getAttribute(String key);

}
