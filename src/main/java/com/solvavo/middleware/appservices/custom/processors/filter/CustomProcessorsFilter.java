/*
 * Servlet filter for the AppServices servlet that runs configured request processors around
 * object-service calls. For each request it creates a payload plus request and response managers
 * and publishes them as request attributes. It then either hands a chain wrapping the servlet
 * chain to the request processor or runs that chain directly. Afterwards it writes the final
 * result, and it turns failures into an error response.
 */
package com.solvavo.middleware.appservices.custom.processors.filter;

import com.solvavo.middleware.api.processor.FabricRequestChain;
import com.solvavo.middleware.api.processor.impl.RequestPayload;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.appservices.custom.processors.util.ObjectServicePostProcessorUtil;
import com.solvavo.middleware.appservices.custom.processors.util.ObjectServicePreProcessorUtil;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.request.builder.RequestContext;
import com.solvavo.middleware.request.builder.UriContext;
import com.solvavo.middleware.servlet.filters.IntegrationCustomFilter;
import com.solvavo.middleware.utilities.RequestUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

@IntegrationCustomFilter(filterOrder = 40, servletNames = { "AppServices" }, defaultFilter = true)
public class CustomProcessorsFilter implements Filter {
	private static final Logger LOGGER = Logger.getLogger(CustomProcessorsFilter.class);

	// No setup or cleanup is needed; the only static state is the logger.
	@Override
	public void destroy() {
	}

	@Override
	public void init(FilterConfig fConfig) throws ServletException {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		// The casts assume an HTTP request and response; other types throw ClassCastException
		// before any processing.
		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		HttpServletResponse httpServletResponse = (HttpServletResponse) response;
		RequestPayload requestPayload = new RequestPayload();

		FabricRequestManager fabricRequestManager = ObjectServicePreProcessorUtil
				.prepareFabricRequestManager(httpServletRequest, requestPayload);
		FabricResponseManager fabricResponseManager = ObjectServicePostProcessorUtil.prepareFabricResponseManager();
		
		// Stores the payload and both managers as request attributes, so anything holding this
		// request further along can reach them.
		RequestUtils.setAttribute(httpServletRequest, "REQUEST_PAYLOAD", requestPayload);
		RequestUtils.setAttribute(httpServletRequest, "REQUEST_MANAGER", fabricRequestManager);
		RequestUtils.setAttribute(httpServletRequest, "RESPONSE_MANAGER", fabricResponseManager);

		// Request and URI contexts are read from attributes set earlier in the request; below,
		// they decide whether a request processor is configured.
		RequestContext requestContext = ((RequestContext) RequestUtils.getAttribute(httpServletRequest,
				"requestcontext"));
		UriContext uriContext = ((UriContext) RequestUtils.getAttribute(httpServletRequest, "uricontext"));

		try {
			FabricRequestChain requestChain = ObjectServicePreProcessorUtil.createFabricRequestChain(httpServletRequest,
					httpServletResponse, chain, fabricRequestManager, fabricResponseManager);
			// When a processor is configured, the chain is passed to it along with both managers
			// instead of being executed here; otherwise the chain runs directly.
			if (ObjectServicePreProcessorUtil.hasRequestProcessorConfigured(uriContext, requestContext)) { // Execute Request Processor
				LOGGER.debug("About to execute request processor.");
				ObjectServicePreProcessorUtil.executeRequestProcessor(fabricRequestManager, fabricResponseManager,
						requestContext, uriContext, requestChain);
			} else {
				LOGGER.debug("Preprocessor not configured.");
				requestChain.execute();
			}

			// Runs only if the chain or the processor finished without throwing.
			ObjectServiceUtil.processFinalResult(httpServletRequest, httpServletResponse);
		} catch (MiddlewareException e) {
			LOGGER.error("Exception while processing request", e);
			// Middleware errors are logged and turned into an error message written to the
			// response.
			ObjectServiceUtil.sendResponse(ObjectServiceUtil.getErrorMsgByMiddlewareException(e), httpServletResponse);
		} catch (Exception e) {
			LOGGER.error("Unknown exception while processing request", e);
			// Any other exception only sets status 500; no body is written here.
			httpServletResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
}
