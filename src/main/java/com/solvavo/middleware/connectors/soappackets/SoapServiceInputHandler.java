/*
 * Builds SOAP requests on top of ServiceInputHandler: template values are XML-encoded when the
 * encode flag asks for it, and getHeaders adds SOAP headers to the base set. The soapAction from
 * configMap is first quoted by getSoapAction; with soap-version 1.2 it travels inside
 * Content-Type, and with any other or absent version it goes in a SOAPAction header.
 */
package com.solvavo.middleware.connectors.soappackets;

import com.solvavo.middleware.connectors.ConnectorUtils;
import com.solvavo.middleware.connectors.io.ServiceInputHandler;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Handler for all SOAP Based Services
 * 
 */
public class SoapServiceInputHandler extends ServiceInputHandler {

	private static final Logger LOGGER = Logger.getLogger(SoapServiceInputHandler.class);

	/**
	 * When encode is false the value goes into the message unchanged. template, configMap and escape
	 * play no part here.
	 */
	@Override
	protected String fillMessageForString(String template, String key, String value, Map configMap, boolean encode, boolean escape) {
		LOGGER.debug("Template Param Encoding:" + encode + " for Param(" + key +")");
		if(encode) {
			LOGGER.debug("XML Encoding the value of Template Param(" + key +")");
			return ConnectorUtils.forXML(value);
		} 
			
		LOGGER.debug("Not encoding the value of Template Param(" + key +")");
		return value;
	}

	
	/**
	 * Adds specific headers required to the base headers method
	 */
	@Override
	public Map<String, String> getHeaders(DataControllerRequest request, Map configMap, Service service) throws ConnectorException {
		Map<String,String> headers = super.getHeaders(request, configMap, service);
		
		// A default Accept is added only when headers are not passed through for this service and
		// the base set has none, so an Accept already present is kept.
		if (!MiddlewareUtils.isHeadersPassThrough(service) && !headers.containsKey("Accept")) {
			headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		}
		String soapAction=(String)configMap.get("soapAction");
		soapAction = getSoapAction(soapAction);
		String soapVersion=(String)configMap.get("soap-version");
		LOGGER.debug("SOAP Version ********************* "+soapVersion);
		// SOAP 1.2 carries the action in Content-Type; responseEncoding UTF-8 and action urn:Get
		// give application/soap+xml;charset=UTF-8;action="urn:Get", and no SOAPAction header is
		// set.
		if(soapVersion != null && soapVersion.equals("1.2")){			
			String resEncoding=(String)configMap.get("responseEncoding");			
			String contentType="application/soap+xml;charset="+resEncoding+";action="+soapAction;			
			headers.put("Content-Type", contentType);
		}else{
			headers.put("SOAPAction",  soapAction);
		}
		return headers;
	}
	
	/**
	 * Null or empty gives a pair of double quotes; a value not starting with a quote is wrapped,
	 * so urn:Get becomes "urn:Get", and one already starting with a quote is returned unchanged.
	 */
	private String getSoapAction(String soapAction) {
	 if (StringUtils.isEmpty(soapAction)) {
 	     return "\"\"";
	   } else if (soapAction != null && !soapAction.startsWith("\"")) {
		 soapAction = "\"" + soapAction + "\"";
	   }
	   return soapAction;
	}

	@Override
	public Function<String, String> getEncodeFunction() {
		return ConnectorUtils::forXML;
	}
}
