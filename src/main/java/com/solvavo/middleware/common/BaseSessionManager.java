/*
 * Contract for a session manager working with the request and response wrappers: entry and exit
 * around a wrapped request, plus cache id, node number, HTTPS port and session-id logging methods.
 */
package com.solvavo.middleware.common;

import com.solvavo.middleware.core.request.AbstractRequestWrapper;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public interface BaseSessionManager {


	public void recreateCache(HttpServletRequest request);

	public String getCacheID();
	
	public boolean entry(AbstractRequestWrapper request);
	
	public void exit(AbstractRequestWrapper request,AbstractResponseWrapper response);

	public Integer getHttpsPortNumber();

	public void setHttpsPortNumber(Integer httpsPortNumber);
	
	public String getNodeNumber();

	public void appendSessionID(ServletRequest request);

}
