/*
 * Servlet filter that prepares per-request logging context before the rest of the chain. init
 * picks an NDCBuilder from the filter parameter, then the configuration property, loading it by
 * class name, and otherwise takes the factory default. doFilter initialises the device log bean
 * and lets OPTIONS requests through untouched. For other requests it defaults the character
 * encoding and builds the context before continuing.
 */
package com.solvavo.middleware.common;

import com.wellato.mobilefabric.util.ReflectionUtils;
import com.solvavo.middleware.datasourcelogs.DiagnosticLogService;
import com.solvavo.middleware.factory.KonyAppFactory;
import com.solvavo.middleware.http.HttpMethods;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DCFilter implements Filter {
	private final static Logger LOGGER = Logger.getLogger(DCFilter.class);
	
	private NDCBuilder ndcBuilder;
	
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		
		DiagnosticLogService.initDeviceRequestResponseLogBean(request);
		if(((HttpServletRequest) request).getMethod().equals(HttpMethods.OPTIONS.name())) {
			LOGGER.debug("Request method is OPTIONS.");
			chain.doFilter(request, response);
			return;
		}
		// Default to UTF-8 when the client did not provide a character encoding.
		if (request.getCharacterEncoding() == null) {
		    request.setCharacterEncoding("UTF-8");
		}
		// Encoding is set before building because buildNDC may read request parameters, and the
		// servlet API ignores a new encoding once parameters have been read. The chain runs only
		// in this branch, so with no builder the request goes no further.
		if (ndcBuilder != null) {
			ndcBuilder.buildNDC(request);
			chain.doFilter(request, response);
		} else {
			LOGGER.error("Unable to create NDC for the Request, no builder configured");
		}
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		String initClass = filterConfig.getInitParameter("NDCBuilderClassName");
		if (StringUtils.isBlank(initClass)) {
			initClass = ConfigUtility.getProperty("NDCBuilderClassName");
		}
		ndcBuilder = getCustomNDCBuilder(initClass);
		if (ndcBuilder == null) {
			LOGGER.debug("Loading default log init handler");
			ndcBuilder = KonyAppFactory.getNDCBuilder();
		}
		LOGGER.debug("NDC Filter initialized");
	}

	@Override
	public void destroy() {
	}
	/**
	 * Load the user defined the NDC builder class
	 */
	private static NDCBuilder getCustomNDCBuilder(String ndcBuilderClass) {
		// A blank name returns null, which makes init fall back to the factory builder; any other
		// name is instantiated through the thread's context class loader.
		if (StringUtils.isNotBlank(ndcBuilderClass)) {
			LOGGER.debug("Loading NDC Builder class  " + ndcBuilderClass);
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			return (NDCBuilder) ReflectionUtils.newInstanceQuietly(loader, ndcBuilderClass);
		}
		return null;
	}
}
