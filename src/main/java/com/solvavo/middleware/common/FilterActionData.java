/*
 * Immutable carrier bundling a filter chain, its request and response, and a mobile-web flag,
 * passed as one argument to IKonyDCFilterAction.doChainDCFilter.
 */
package com.solvavo.middleware.common;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class FilterActionData {
	
	final private FilterChain   chain;
	final private ServletRequest  request;
	final private ServletResponse response;
	/**
	 * Set from the isMobileWeb constructor argument and not changed after construction.
	 */
	final private boolean isMobileWebAction;
	
	public FilterActionData(FilterChain chain, ServletRequest request, ServletResponse response, boolean isMobileWeb) {
		super();
		this.chain      = chain;
		this.request    = request;
		this.response   = response;
		this.isMobileWebAction = isMobileWeb;
	}

	public FilterChain getChain() {
		return chain;
	}

	public ServletRequest getRequest() {
		return request;
	}

	public ServletResponse getResponse() {
		return response;
	}

	public boolean isMobileWebAction() {
		return isMobileWebAction;
	}

}
