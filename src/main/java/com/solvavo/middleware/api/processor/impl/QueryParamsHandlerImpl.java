package com.solvavo.middleware.api.processor.impl;

import com.solvavo.middleware.api.processor.QueryParamsHandler;

import java.util.Map;

/**
 * {@link QueryParamsHandler} over the decoded query parameters of a request.
 */
public class QueryParamsHandlerImpl implements QueryParamsHandler {

	private final Map<String, String> queryParams;

	public QueryParamsHandlerImpl(Map<String, String> queryParams) {
		this.queryParams = queryParams;
	}

	@Override
	public String getParameter(String name) {
		return queryParams.get(name);
	}
}
