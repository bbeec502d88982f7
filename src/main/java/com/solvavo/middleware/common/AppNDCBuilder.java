package com.solvavo.middleware.common;

/**
 * Uses AbstractNDCBuilder unchanged; the constructor does nothing.
 */
public class AppNDCBuilder extends AbstractNDCBuilder {

	public AppNDCBuilder() {
		/*
		 * Default builder for the product will take care of appending session
		 * and request specific parameters to the log. sub modules of product
		 * who implement their own code extraction approach can implement the
		 * NDCBuilder directly
		 */
	}
}
