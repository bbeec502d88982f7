/*
 * Prepares request values and headers for plain XML services on top of ServiceInputHandler.
 * Template values are XML-encoded, except that the base encoding is used when the configured
 * content type contains form-urlencoded and no '=' in the template comes before its first '<'.
 * Headers gain a default Accept, and getEncodeFunction offers the same XML encoding as a function.
 */
package com.solvavo.middleware.connectors.xml;

import com.solvavo.middleware.connectors.ConnectorUtils;
import com.solvavo.middleware.connectors.io.ServiceInputHandler;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.util.Map;
import java.util.function.Function;

import org.apache.log4j.Logger;

/**
 * Handler for all XML Based Services
 * 
 */
public class XMLServiceInputHandler extends ServiceInputHandler {

	private static final Logger LOGGER = Logger.getLogger(XMLServiceInputHandler.class);

	@Override
	protected String fillMessageForString(String template, String key, String value, Map configMap, boolean encode,
			boolean escape) {
		LOGGER.debug("XML Encoding the value of Template Param(" + key + ")");
		// With a template of id=$v, '=' is at index 2 and there is no '<', so the form check is
		// skipped and the value is XML-encoded; a null template or one like <a b="x"> keeps the
		// check.
		boolean encodingrequired = true;
		if (template != null) {
			int eqIdx = template.indexOf("=");
			int lsIdx = template.indexOf("<");
			if (eqIdx != -1 && (eqIdx < lsIdx || lsIdx == -1)) {
				encodingrequired = false;
			}
		}
		if (encodingrequired) {
			String contentType = MiddlewareUtils.getContentType(configMap, "text/xml");
			if (contentType.contains("application/x-www-form-urlencoded")) {
				return super.fillMessageForString(template, key, value, configMap, encode, escape);
			}
		}
		// Any other value is XML-encoded, whatever the encode flag.
		return ConnectorUtils.forXML(value);
	}

	/**
	 * Adds specific headers required to the base headers method
	 */
	@Override
	public Map<String, String> getHeaders(DataControllerRequest request, Map configMap, Service service) throws ConnectorException {
		Map<String, String> headers = super.getHeaders(request, configMap, service);
		// Accept is defaulted only when headers are not passed through for the service and none is
		// present already.
		if (!MiddlewareUtils.isHeadersPassThrough(service) && !headers.containsKey("Accept")) {
			headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		}
		return headers;
	}

	@Override
	public Function<String, String> getEncodeFunction() {
		return ConnectorUtils::forXML;
	}
}
