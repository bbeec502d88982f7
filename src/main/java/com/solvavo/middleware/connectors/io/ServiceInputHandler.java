package com.solvavo.middleware.connectors.io;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.exceptions.MBaaSException;
import com.solvavo.middleware.mbaas.MBAASGateWayWrapper;
import com.solvavo.middleware.registry.vo.Param;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.session.Session;
import com.solvavo.middleware.utilities.EncodeUtils;
import com.solvavo.middleware.utilities.MaskUtils;
import com.solvavo.middleware.utilities.MiddlewareUtils;
import com.wellato.api.gateway.GatewayException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Input handler of the template-based services: collects the input params from the request, the
 * session or the identity, and fills them into the request template.
 */
public class ServiceInputHandler extends AbstractServiceInputHandler {

	private static final Logger LOGGER = Logger.getLogger(ServiceInputHandler.class);

	/**
	 * Config entry holding the request template, in which ${name} stands for the value of the input
	 * param name.
	 */
	private static final String INPUT_TEMPLATE = "input.template";

	/**
	 * The params in the order of the service input.
	 */
	@Override
	public Map<String, Object> getInputMap(DataControllerRequest dcRequest, Map extConfigMap, Service serviceObj, String endPointUrl) throws ConnectorException {
		Map<String, Object> inputMap = new LinkedHashMap<String, Object>();
		populateValues(dcRequest, serviceObj.getServiceInput().getParams(), inputMap, endPointUrl, serviceObj);
		return inputMap;
	}

	/**
	 * The template of the config entry input.template with every ${name} replaced by the value of
	 * input param name as fillMessageForString gives it (encode on); null when there is no template,
	 * so no body is sent.
	 */
	@Override
	public String getMessage(DataControllerRequest dcRequest, Map<String, Object> inputMap, Map extConfigMap, Service serviceObj) throws ConnectorException {
		Object template = extConfigMap != null ? extConfigMap.get(INPUT_TEMPLATE) : null;
		if (template == null || StringUtils.isBlank(template.toString())) {
			return null;
		}
		String message = template.toString();
		for (Map.Entry<String, Object> input : inputMap.entrySet()) {
			String value = input.getValue() != null ? String.valueOf(input.getValue()) : null;
			String filled = fillMessageForString(template.toString(), input.getKey(), value, extConfigMap, true, false);
			message = StringUtils.replace(message, "${" + input.getKey() + "}", filled != null ? filled : "");
		}
		return message;
	}

	/**
	 * The value as it goes into the template: passed through getEncodeFunction when encode is set,
	 * else unchanged; for a service whose Content-Type config is form-urlencoded the encoding is the
	 * form encoding (EncodeUtils.encode). template and escape play no part here.
	 */
	protected String fillMessageForString(String template, String key, String value, Map configMap, boolean encode, boolean escape) {
		if (value == null || !encode) {
			return value;
		}
		if (MiddlewareUtils.getContentType(configMap, "").contains("application/x-www-form-urlencoded")) {
			return EncodeUtils.encode(value);
		}
		return getEncodeFunction().apply(value);
	}

	/**
	 * Source blank or "request" reads the request param, "session" the session attribute, "identity"
	 * the identity attribute; any other source fails with 7001.
	 */
	protected void populateValues(DataControllerRequest dcRequest, ArrayList<Param> params, Map<String, Object> inputParams,
								  String endPointUrl, Service serviceObj) throws ConnectorException {
		if (params == null) {
			return;
		}
		for (Param param : params) {
			String paramSource = param.getSource();
			String paramName = param.getName();
			if (StringUtils.isBlank(paramSource) || "request".equals(paramSource)) {
				addFromRequest(dcRequest, param, paramName, param.getDataType(), true, endPointUrl, inputParams);
			} else if ("session".equals(paramSource)) {
				addFromSession(dcRequest, param, paramName, true, endPointUrl, serviceObj, inputParams);
			} else if ("identity".equals(paramSource)) {
				addFromIdentity(dcRequest, param, paramName, true, endPointUrl, inputParams);
			} else {
				LOGGER.error("MW7001: Invalid source type " + paramSource + " for param " + paramName);
				throw new ConnectorException(serviceObj.getServiceType(), "7001", "Invalid source to the param" + paramName
						+ " for service " + dcRequest.getParameter("serviceID"));
			}
		}
	}

	/**
	 * The request param, or the param's non-empty default when the request does not have it.
	 */
	protected void addFromRequest(DataControllerRequest dcRequest, Param param, String paramName, String dataType, boolean encode,
								  String endPointUrl, Map<String, Object> inputMap) {
		String paramValue = dcRequest.getParameter(paramName);
		if (paramValue == null && StringUtils.isNotEmpty(param.getDefaultValue())) {
			paramValue = param.getDefaultValue();
		}
		MaskUtils.logDebugWithMasking("ParamValue :", paramName, paramValue);
		inputMap.put(paramName, paramValue);
	}

	/**
	 * The session attribute of the param's name; 6000 when there is no session.
	 */
	protected void addFromSession(DataControllerRequest dcRequest, Param param, String paramName, boolean encode, String endPointUrl,
								  Service serviceObj, Map<String, Object> inputMap) throws ConnectorException {
		Session session = dcRequest.getSession(false);
		if (session == null) {
			LOGGER.error("Error Code: MW6000: Session expired or doesnt exist where as source is mentioned as session for the param - " + paramName);
			throw new ConnectorException(serviceObj.getServiceType(), "6000",
					"Session expired or doesnt exist where as source is mentioned as session " + paramName + "  for service "
							+ dcRequest.getParameter("serviceID"));
		}
		Object paramValue = session.getAttribute(paramName);
		MaskUtils.logDebugWithMasking("ParamValue :", paramName, String.valueOf(paramValue));
		inputMap.put(paramName, paramValue);
	}

	/**
	 * A profile attribute of the caller's identity. The param's default value names it as
	 * "provider.attribute" (or just "provider", the attribute then being the param name); without a
	 * default the param name itself is that path. Needs the gateway wrapper of the authenticated
	 * request (request attribute "gatewaywrapperobject"): 17010 without it, 17009 when the gateway
	 * fails.
	 */
	protected void addFromIdentity(DataControllerRequest dcRequest, Param param, String paramName, boolean encode,
								   String endPointUrl, Map<String, Object> inputMap) {
		MBAASGateWayWrapper gatewayWrapper = (MBAASGateWayWrapper) dcRequest.getAttribute("gatewaywrapperobject");
		if (gatewayWrapper == null || gatewayWrapper.getGateway() == null) {
			throw new ConnectorException("ServiceInputHandler", MBaaSException.MISSING_AUTH_TOKEN_FOR_IDENTITY,
					"No identity for the identity param " + paramName);
		}
		String path = StringUtils.isNotBlank(param.getDefaultValue()) ? param.getDefaultValue() : paramName;
		String provider = StringUtils.substringBefore(path, ".");
		String attribute = path.contains(".") ? StringUtils.substringAfter(path, ".") : paramName;
		Map<String, Object> userAttributes;
		try {
			userAttributes = gatewayWrapper.getGateway().getUserAttributes(provider);
		} catch (GatewayException e) {
			throw new ConnectorException("ServiceInputHandler", MBaaSException.MBAAS_GATEWAY_EXCEPTION,
					"Unable to read the identity of provider " + provider + " for the param " + paramName, e);
		}
		Object paramValue = userAttributes != null ? userAttributes.get(attribute) : null;
		MaskUtils.logDebugWithMasking("ParamValue :", paramName, String.valueOf(paramValue));
		inputMap.put(paramName, paramValue);
	}
}
