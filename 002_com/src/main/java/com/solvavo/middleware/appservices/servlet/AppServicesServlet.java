package com.solvavo.middleware.appservices.servlet;

import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.controller.DataController;
import com.solvavo.middleware.controller.impl.DataControllerImpl;
import com.solvavo.middleware.exceptions.ControllerInitializationException;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The "AppServices" servlet: runs an integration service call, prepared by AppServicesFilter,
 * through the data controller and writes the JSON it returns.
 */
public class AppServicesServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public static DataController getDataController() {
		return DataController.InstanceManager.getInstance();
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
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
}
