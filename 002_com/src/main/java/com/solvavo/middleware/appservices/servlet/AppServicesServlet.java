package com.solvavo.middleware.appservices.servlet;

import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.controller.DataController;
import com.solvavo.middleware.controller.impl.DataControllerImpl;
import com.solvavo.middleware.exceptions.ControllerInitializationException;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.request.builder.ObjectServiceRequestData;
import com.solvavo.middleware.utilities.ConfigPathUtil;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The "AppServices" servlet: runs an integration service call or an object request, prepared by
 * AppServicesFilter, through the data controller and writes the JSON it returns.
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

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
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
			ObjectServiceUtil.sendResponse(json, response);
		}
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
