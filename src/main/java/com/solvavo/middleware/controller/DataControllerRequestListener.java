package com.solvavo.middleware.controller;

import java.util.function.BiConsumer;

/**
 * Simple interface used to provide a listener for the sessions
 * 
 *
 */
public interface DataControllerRequestListener {
	
	/**
	 * The consumer takes a String name and an Object value.
	 */
	BiConsumer<String, Object> getSessionListener();

}
