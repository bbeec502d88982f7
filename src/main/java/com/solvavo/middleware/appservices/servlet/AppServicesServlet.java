package com.solvavo.middleware.appservices.servlet;

import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.appservices.custom.processors.util.ObjectServicePreProcessorUtil;
import com.solvavo.middleware.common.BaseSessionManager;
import com.solvavo.middleware.common.KHttpServletRequestWrapper;
import com.solvavo.middleware.common.KHttpServletResponseWrapper;
import com.solvavo.middleware.controller.DataController;
import com.solvavo.middleware.controller.impl.DataControllerImpl;
import com.solvavo.middleware.exceptions.ControllerInitializationException;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.factory.KonyAppFactory;
import com.solvavo.middleware.request.builder.ObjectServiceRequestData;
import com.solvavo.middleware.request.builder.ObjectServiceUriContext;
import com.solvavo.middleware.request.builder.RequestContext;
import com.solvavo.middleware.request.builder.UriContext;
import com.solvavo.middleware.request.parser.RequestData;
import com.solvavo.middleware.response.RecordingResponseWrapper;
import com.solvavo.middleware.tool.RecordingUtils;
import com.solvavo.middleware.utilities.ConfigPathUtil;
import com.solvavo.middleware.utilities.ConfigUtility;
import com.solvavo.middleware.utilities.MiddlewareIOUtils;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * The "AppServices" servlet: runs an integration service call or an object request, prepared by
 * AppServicesFilter ("uricontext", "requestcontext"), through the data controller. Unless a filter
 * built it, the servlet builds the request data ("requestdata") with the URI context's builder,
 * after the operation a request processor set is taken into the request context; the request runs
 * with the request and response wrappers of the request data, between the session manager's entry
 * (which gives the request its cache id; the request does not run when it refuses) and exit (the
 * cache-id cookie). An integration call's JSON is written (and logged as the device response); an
 * object request's answer goes to the response payload handler when CustomProcessorsFilter set
 * one, else it is written. With the setting RECORD_REQUESTS true, an integration call answered
 * with JSON is recorded: its inputs by RecordingUtils, its JSON beside them in
 * {@code <path>_outputs.json}; the first recording of a request is kept.
 */
public class AppServicesServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public static DataController getDataController() {
		return DataController.InstanceManager.getInstance();
	}

	/**
	 * Loads the home's controller definition (setting controller.deffile, by default
	 * ControllerDef.xml), which object requests need before any integration call did it.
	 */
	@Override
	public void init() throws ServletException {
		DataController dataController = getDataController();
		if (!dataController.isInitialized()) {
			try {
				dataController.init(ConfigPathUtil.getMiddlewareHome() + "/middleware/middleware-bootconfig/"
						+ ConfigUtility.getProperty("controller.deffile", "ControllerDef.xml"));
			} catch (ControllerInitializationException e) {
				throw new ServletException(e);
			}
		}
	}

	/**
	 * A request whose request data cannot be built is answered as AppServicesFilter answers a
	 * request it rejects.
	 */
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		if (request.getAttribute("requestdata") != null) {
			execute(request, response);
			return;
		}
		UriContext uriContext = (UriContext) request.getAttribute("uricontext");
		RequestContext requestContext = (RequestContext) request.getAttribute("requestcontext");
		RequestData requestData;
		try {
			if (uriContext instanceof ObjectServiceUriContext) {
				String operation = requestContext.getDefaultOperation();
				ObjectServicePreProcessorUtil.updateOperationFromCustomCode(request);
				if (!StringUtils.equals(operation, requestContext.getDefaultOperation())) {
					// The operation's service decides again whether the request passes through.
					uriContext.prepareRequestContextForObjects(requestContext);
				}
			}
			requestData = uriContext.getBuilder().build(request, response, requestContext);
		} catch (Exception e) {
			AppServicesFilter.handleException(e, response);
			return;
		}
		request.setAttribute("requestdata", requestData);
		KHttpServletRequestWrapper requestWrapper = (KHttpServletRequestWrapper) requestData.getAndRemoveHttpServletRequest();
		KHttpServletResponseWrapper responseWrapper = (KHttpServletResponseWrapper) requestData.getAndRemoveHttpServletResponse();
		BaseSessionManager sessionManager = KonyAppFactory.getSessionManagerInstance();
		if (sessionManager.entry(requestWrapper)) {
			execute(requestWrapper, responseWrapper);
			sessionManager.exit(requestWrapper, responseWrapper);
		}
	}

	private static void execute(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (request.getAttribute("requestdata") instanceof ObjectServiceRequestData) {
			executeObjectRequest(request, response);
			return;
		}
		String json;
		try {
			json = DataControllerImpl.processHttpRequest(request, response);
		} catch (ControllerInitializationException e) {
			json = ObjectServiceUtil.getErrorMsgByMiddlewareException(e);
		}
		// null means a pass-through response, already written from the backend response.
		if (json != null) {
			PrintWriter recordWriter = getRecordWriter(request);
			ObjectServiceUtil.sendResponse(json, recordWriter != null ? new RecordingResponseWrapper(response, recordWriter) : response);
			if (recordWriter != null) {
				recordWriter.close();
			}
			MiddlewareUtils.logDeviceResponse(request, json, true);
		}
	}

	/**
	 * When recording is on: records the request's inputs and answers a writer to the file of its
	 * response, or null when that response is recorded already.
	 */
	private static PrintWriter getRecordWriter(HttpServletRequest request) throws IOException {
		if (!ConfigUtility.getBoolean("RECORD_REQUESTS", false)) {
			return null;
		}
		File output = MiddlewareIOUtils.getFileForFileNameAndExtension(RecordingUtils.recordRequestAndReturnFilePath(request),
				"_outputs.json");
		return output.exists() ? null : new PrintWriter(output, StandardCharsets.UTF_8);
	}

	/**
	 * An object request runs through ObjectRequestExecutor (CachedObjectRequestExecutor when the
	 * builder set "isCachedObjectRequestExecutor"), which answers it; a failure answers with the
	 * error JSON of the MiddlewareException it carries (else code 10002).
	 */
	private static void executeObjectRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
		try {
			RequestExecutor executor = Boolean.TRUE.equals(request.getAttribute("isCachedObjectRequestExecutor"))
					? CachedObjectRequestExecutor.getInstance() : ObjectRequestExecutor.getInstance();
			executor.executeRequest(request, response);
		} catch (ServletException e) {
			Throwable cause = e.getCause();
			while (cause != null && !(cause instanceof MiddlewareException)) {
				cause = cause.getCause();
			}
			MiddlewareException error = cause != null ? (MiddlewareException) cause : new MiddlewareException("10002", String.valueOf(e.getMessage()), e);
			ObjectServiceUtil.sendResponse(ObjectServiceUtil.getErrorMsgByMiddlewareException(error), response);
		}
	}
}
