package com.solvavo.middleware.appservices.servlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs an object-service request that the AppServices filter prepared ("requestdata") and answers
 * it.
 */
public interface RequestExecutor {

	void executeRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException;
}
