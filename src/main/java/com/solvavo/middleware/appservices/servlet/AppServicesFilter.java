package com.solvavo.middleware.appservices.servlet;

import com.solvavo.middleware.appservices.common.dataaccess.exception.DataAccessException;
import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.cache.CacheUtils;
import com.solvavo.middleware.common.BaseSessionManager;
import com.solvavo.middleware.common.KHttpServletRequestWrapper;
import com.solvavo.middleware.common.KHttpServletResponseWrapper;
import com.solvavo.middleware.connectors.logservice.MetricsUtils;
import com.solvavo.middleware.dataobject.ResultToJSON;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.exceptions.XssException;
import com.solvavo.middleware.factory.KonyAppFactory;
import com.solvavo.middleware.metrics.MetricsBean;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.request.builder.AuthorizationException;
import com.solvavo.middleware.request.builder.Authenticator;
import com.solvavo.middleware.request.builder.BinaryUriContext;
import com.solvavo.middleware.request.builder.IntegrationServiceUriContext;
import com.solvavo.middleware.request.builder.MetadataUriContext;
import com.solvavo.middleware.request.builder.ObjectsUriContext;
import com.solvavo.middleware.request.builder.OperationsUriContext;
import com.solvavo.middleware.request.builder.RecordPayloadParser;
import com.solvavo.middleware.request.builder.RequestContext;
import com.solvavo.middleware.request.builder.UriContext;
import com.solvavo.middleware.request.parser.RequestData;
import com.solvavo.middleware.utilities.RequestUtils;
import com.wellato.mobilefabric.exceptions.MobileFabricRuntimeException;

import java.io.IOException;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Prepares each request for the AppServices and Metadata servlets (TenantFilter has given it its
 * tenant bean): request id, cache director and metrics bean, then the URI context (under /objects,
 * /operations, /binary and /metadata: object service, object and, for /operations, the operation;
 * else service, then operation) builds the request context, the authenticator and the validator
 * check it, and both are put on the request as "uricontext" and "requestcontext". The request
 * data ("requestdata") and the session manager's entry and exit follow after the later filters (the
 * request processors of CustomProcessorsFilter may change the payload or the operation) in
 * AppServicesServlet; for a metadata request they are done here: the request builder puts the
 * request data on the request, the session manager gives the request its cache id before the
 * servlet runs and the response its cache-id cookie after.
 */
public class AppServicesFilter implements Filter {
	private static final Logger LOGGER = Logger.getLogger(AppServicesFilter.class);

	/**
	 * The URI context of each servlet path of the object requests; any other path is an
	 * integration call.
	 */
	private static final Map<String, Function<String[], UriContext>> URI_CONTEXTS = Map.of("/objects",
			ObjectsUriContext::new, "/operations", OperationsUriContext::new, "/binary", BinaryUriContext::new,
			"/metadata", MetadataUriContext::new);

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		RequestUtils.getRequestId(request);
		try {
			CacheUtils.addCacheDirectorToRequest(request, request.getServletContext());
			request.setAttribute("metricsBean", new MetricsBean());

			String[] uriParams = StringUtils.split(request.getPathInfo(), '/');
			UriContext uriContext = URI_CONTEXTS.getOrDefault(request.getServletPath(), IntegrationServiceUriContext::new)
					.apply(uriParams);
			RequestContext requestContext = new RequestContext();
			uriContext.prepareRequestContext(request, requestContext);
			Authenticator authenticator = new Authenticator(requestContext);
			authenticator.doPostAuthentication(request, authenticator.authorize());
			uriContext.getRequestValidator(requestContext).validateRequest(requestContext);
			request.setAttribute("uricontext", uriContext);
			request.setAttribute("requestcontext", requestContext);
			if (uriContext.isMetadata()) {
				RequestData requestData = uriContext.getBuilder().build(request, response, requestContext);
				request.setAttribute("requestdata", requestData);
				// The metadata parser keeps the request as it came: wrap it as the other parsers do.
				RecordPayloadParser.setWrappers(requestData, requestData.getAndRemoveHttpServletRequest(),
						requestData.getAndRemoveHttpServletResponse(), false);
				KHttpServletRequestWrapper requestWrapper = (KHttpServletRequestWrapper) requestData.getAndRemoveHttpServletRequest();
				KHttpServletResponseWrapper responseWrapper = (KHttpServletResponseWrapper) requestData.getAndRemoveHttpServletResponse();
				BaseSessionManager sessionManager = KonyAppFactory.getSessionManagerInstance();
				if (sessionManager.entry(requestWrapper)) {
					doChain(chain, requestWrapper, responseWrapper);
					sessionManager.exit(requestWrapper, responseWrapper);
				}
			} else {
				doChain(chain, request, response);
			}
			MetricsUtils.pushToQueue((MetricsBean) request.getAttribute("metricsBean"));
		} catch (Exception e) {
			handleException(e, response);
		}
	}

	/**
	 * Answers a request whose preparation failed: an authorization failure with its error result,
	 * a MiddlewareException or AppRegistryException with its error JSON, a front-end url mapped in
	 * no version asked for with 10109, a request the XSS check refuses with 10400 (HTTP status code
	 * 400 in the JSON); other exceptions are thrown on (as ServletException unless
	 * they are a ServletException, IOException or RuntimeException).
	 */
	static void handleException(Exception e, HttpServletResponse response) throws IOException, ServletException {
		if (e instanceof AuthorizationException) {
			ObjectServiceUtil.sendResponse(ResultToJSON.convert(((AuthorizationException) e).getErrorResult(), null), response);
		} else if (e instanceof MiddlewareException) {
			writeError(response, (MiddlewareException) e);
		} else if (e instanceof AppRegistryException) {
			writeError(response, new MiddlewareException(((AppRegistryException) e).getErrorCode(), e.getMessage()));
		} else if (e instanceof MobileFabricRuntimeException) {
			// A front-end url mapped in no version that was asked for.
			writeError(response, new MiddlewareException("10109", e.getMessage()));
		} else if (e instanceof XssException) {
			writeError(response, new MiddlewareException("10400", e.getMessage(), 400));
		} else if (e instanceof ServletException) {
			throw (ServletException) e;
		} else if (e instanceof IOException) {
			throw (IOException) e;
		} else if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		} else {
			throw new ServletException(e);
		}
	}

	/**
	 * A servlet failing with a DataAccessException that carries an error code (the metadata servlet)
	 * answers with its error JSON and HTTP status.
	 */
	private static void doChain(FilterChain chain, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		try {
			chain.doFilter(request, response);
		} catch (ServletException e) {
			Throwable cause = e;
			while (cause != null && !(cause instanceof DataAccessException && ((DataAccessException) cause).getErrorCode() != 0)) {
				cause = cause.getCause();
			}
			if (cause == null) {
				throw e;
			}
			DataAccessException error = (DataAccessException) cause;
			response.setStatus(error.getHttpStatusCode());
			writeError(response, new MiddlewareException(String.valueOf(error.getErrorCode()), error.getMessage(),
					error.getHttpStatusCode()));
		}
	}

	private static void writeError(HttpServletResponse response, MiddlewareException e) throws IOException {
		LOGGER.error("Request rejected: " + e.getMessage());
		ObjectServiceUtil.sendResponse(ObjectServiceUtil.getErrorMsgByMiddlewareException(e), response);
	}

	@Override
	public void destroy() {
	}
}
