package com.solvavo.middleware.connectors.io;

import com.solvavo.middleware.connectors.ConnectorUtils;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Service;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Output handler of the XML backends: after the status check of BaseOutputHandler, maps the XML
 * body onto the Result by the service's output metadata and adds opstatus, errmsg and
 * httpStatusCode.
 */
public class ServiceOutputHandler extends BaseOutputHandler {

	private static final Logger LOGGER = Logger.getLogger(ServiceOutputHandler.class);

	/**
	 * opstatus and errmsg come from the request attributes the data provider set (opstatus 0 when
	 * absent); httpStatusCode is the backend's status. A body that is not XML fails with 9001.
	 */
	@Override
	public void processOutput(Service serviceObj, DataControllerRequest dcRequest, DataControllerResponse dcResponse,
							  Result serviceResult) throws ConnectorException {
		super.processOutput(serviceObj, dcRequest, dcResponse, serviceResult);
		String body = dcResponse.getResponse();
		if (StringUtils.isNotBlank(body)) {
			ConnectorUtils.addXmlToResult(serviceResult, serviceObj, parse(serviceObj, dcResponse, body));
		}
		Object opstatus = dcRequest.getAttribute("opstatus");
		serviceResult.addParam(new Param("opstatus", opstatus != null ? opstatus.toString() : "0", "int"));
		Object errmsg = dcRequest.getAttribute("errmsg");
		if (errmsg != null) {
			serviceResult.addParam(new Param("errmsg", errmsg.toString(), "string"));
		}
		serviceResult.addParam(new Param("httpStatusCode", String.valueOf(dcResponse.getStatusCode()), "int"));
	}

	private Document parse(Service serviceObj, DataControllerResponse dcResponse, String body) throws ConnectorException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(body)));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			LOGGER.error("Response of service " + serviceObj.getId() + " is not valid XML", e);
			throw new ConnectorException(serviceObj.getServiceType(), "9001", dcResponse.getStatusCode(),
					"Response of service " + serviceObj.getId() + " is not valid XML", e);
		}
	}
}
