package com.solvavo.middleware.appservices.servlet;

import com.solvavo.middleware.controller.DataController;
import com.solvavo.middleware.controller.impl.DataControllerImpl;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.dataobject.ResultToJSON;
import com.solvavo.middleware.exceptions.ControllerInitializationException;
import com.solvavo.middleware.exceptions.ExceptionUtil;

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
			Result result = new Result();
			ExceptionUtil.addErrorAttributes(result, e);
			json = ResultToJSON.convert(result, null);
		}
		// null means a pass-through response, already written from the backend response.
		if (json != null) {
			writeJson(response, json);
		}
	}

	static void writeJson(HttpServletResponse response, String json) throws IOException {
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		response.getWriter().write(json);
	}
}
