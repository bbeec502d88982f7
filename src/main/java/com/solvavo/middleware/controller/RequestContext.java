package com.solvavo.middleware.controller;

/**
 * This interface represents the context of the request which will be used
 * throughout the request span. Mainly used to share objects inbetween the
 * specialized chains and Services 
 * 
 *
 */
public interface RequestContext {
	
	/**
	 * This method returns an attribute stored in the context object
	 * @param name
	 * @return
	 */
	Object getAttribute(String name);
	
	/**
	 * This method stores an object in the context
	 * @param name
	 * @param value
	 */
	void setAttribute(String name, Object value);

}
