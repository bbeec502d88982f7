/*
 * Response wrapper that emits the cache id as a Set-Cookie header when the subclass says cookies
 * are supported. setRequest must run first: it keeps the request for the cookie path and records
 * the support decision as the isCookieSupported request attribute.
 */
package com.solvavo.middleware.common;

import com.solvavo.middleware.core.request.AbstractRequestWrapper;
import com.solvavo.middleware.utilities.ConfigUtility;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractResponseWrapper extends HttpServletResponseWrapper {
	
	
	HttpServletRequest request=null;
	public AbstractResponseWrapper(HttpServletResponse response) {
		super(response);
	}
	
	protected abstract boolean isCookieSupported(String cookie_transport_mode);
	protected abstract IntegrationValidationListener.CACHEID_TRANSPORT_MODE getCookieTransport();
	protected abstract boolean isEncodeable();
	
	public void setRequest(HttpServletRequest request) {
		this.request=request;
		this.request.setAttribute("isCookieSupported", isCookieSupported(request.getHeader("x-kony-cookie-transport-mode")));
	}
	
	public HttpServletRequest getRequest(){
		return this.request;
	}

	public void addCacheIdCookie(AbstractRequestWrapper request) {
		String cacheId=(String)request.getAttribute("cacheid");		
		// Headers cannot be added once the response is committed, so the cookie is skipped then,
		// as it is when the request has no cacheid attribute.
		if (!(this.getResponse().isCommitted()) && cacheId!=null && isCookieSupported(request.getHeader("x-kony-cookie-transport-mode"))) {
			((HttpServletResponse)this.getResponse()).addHeader("Set-Cookie", getcacheIdCookieString(cacheId));
		}
	}
	
	public String getcacheIdCookieString(String cacheId) {
		StringBuilder cacheIdCookie= new StringBuilder();
		cacheIdCookie.append("cacheid");
		cacheIdCookie.append("=");
		cacheIdCookie.append(cacheId);
		// Path comes from cacheid.cookie.path when non-blank, else the stored request's context
		// path; e.g. id abc, path /mw and secure on give cacheid=abc; Path=/mw; Secure; HttpOnly.
		String contextPath= ConfigUtility.getProperty("cacheid.cookie.path");
		if (StringUtils.isNotBlank(contextPath)) {
			cacheIdCookie.append("; Path=").append(contextPath);
		}else{
			cacheIdCookie.append("; Path=").append(this.getRequest().getContextPath());
		}		
		if(ConfigUtility.getBoolean("is.cacheid.cookie.secure",false)){
			cacheIdCookie.append("; Secure");
		}
		cacheIdCookie.append("; HttpOnly");
		return cacheIdCookie.toString();
	}
	
}
