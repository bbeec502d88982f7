/*
 * Builds the input map for Java services from each declared service-input param, taking the value
 * from the request, the session or identity according to the param's source. getMessage returns
 * null, so no message string is produced. getInputMap creates a new map and fills it through
 * populateValues. populateValues sends each param to addFromRequest, addFromSession or the
 * inherited addFromIdentity, and fails the call on an unknown source.
 */
package com.solvavo.middleware.connectors.io;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Param;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.session.Session;
import com.solvavo.middleware.utilities.MaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class JavaInputHandler extends ServiceInputHandler {

	private static final Logger LOGGER = Logger.getLogger(JavaInputHandler.class);

	@Override
	public String getMessage(DataControllerRequest dcRequest, Map<String, Object> inputMap, Map extConfigMap, Service serviceObj) throws ConnectorException {
		return null;
	}

	@Override
	public Map<String, Object> getInputMap(DataControllerRequest dcRequest, Map extConfigMap, Service serviceObj, String endPointUrl) throws ConnectorException {
		Map<String, Object> inputParams = new HashMap<>();
		ArrayList<Param> params = serviceObj.getServiceInput().getParams();
		populateValues(dcRequest, params, inputParams, endPointUrl, serviceObj);
		return inputParams;
	}

	@Override
	protected void populateValues(DataControllerRequest dcRequest, ArrayList<Param> params, Map<String, Object> inputParams,
								  String endPointUrl, Service serviceObj) throws ConnectorException {
		// Read only to name the service in error messages.
		String serviceID = dcRequest.getParameter("serviceID");
		// A null param list leaves the map empty instead of failing.
		if (params != null) {
			int size = params.size();
			LOGGER.debug("Param Size : " + size);
			for (int i = 0; i < size; i++) {
				Param param = params.get(i);
				String paramSource = param.getSource();
				String paramName = param.getName();
				// Stays false for every param and is passed on only to fit the shared handler
				// signatures.
				boolean encode = false;

				LOGGER.debug("Param Source : " + paramSource + " Name: " + paramName);
				// A blank source is treated the same as an explicit request source.
				if(StringUtils.isBlank(paramSource) || "request".equals(paramSource)){
					addFromRequest(dcRequest, param, paramName, param.getDataType(), encode, endPointUrl, inputParams);
				}else if ("session".equals(paramSource)) {
					addFromSession(dcRequest, param, paramName, encode, endPointUrl, serviceObj, inputParams);
				} else if ("identity".equals(paramSource)) {
					addFromIdentity(dcRequest, param, paramName, encode, endPointUrl, inputParams);
				} else {
					LOGGER.error("MW7001: Invalid source type " + paramSource + " for param " + param + " while preparing request for scraping service.");
					throw new ConnectorException("javaConnector", "7001", "Invalid source to the param" + paramName + " for service " + serviceID);
				}
			}
		}
	}

	@Override
	protected void addFromRequest(DataControllerRequest dcRequest, Param param, String paramName, String dataType, boolean encode,
								  String endPointUrl, Map<String, Object> inputMap) {
		String paramValue = dcRequest.getParameter(paramName);
		MaskUtils.logDebugWithMasking("ParamValue :", paramName, paramValue);
		// The default applies only when the parameter is absent. An empty string from the request
		// is kept, and an absent parameter with no default is stored as null.
		if (paramValue == null && StringUtils.isNotEmpty(param.getDefaultValue())) {
			paramValue = param.getDefaultValue();
		}
		inputMap.put(paramName, paramValue);
	}

	@Override
	protected void addFromSession(DataControllerRequest dcRequest, Param param, String paramName, boolean encode, String endPointUrl,
								  Service serviceObj, Map<String, Object> inputMap) throws ConnectorException {
		Session session = dcRequest.getSession(false);
		String serviceID = dcRequest.getParameter("serviceID");
		// A null session fails the call with error 6000 instead of storing a null value.
		if (session == null) {
			LOGGER.error("Error Code: MW6000: Session expired or doesnt exist where as source is mentioned as session for the param - " + paramName);
			throw new ConnectorException(serviceObj.getServiceType(), "6000",
					"Session expired or doesnt exist where as source is mentioned as session " + paramName + "  for service " + serviceID);
		}
		// The attribute is stored as the object itself, so non-string values reach the service
		// unchanged, and a missing attribute becomes a null entry.
		Object paramValue = session.getAttribute(paramName);
		MaskUtils.logDebugWithMasking("ParamValue :", paramName, String.valueOf(paramValue));
		inputMap.put(paramName, paramValue);
	}
}
