package com.solvavo.middleware.controller;

import com.solvavo.middleware.common.KHttpServletRequestWrapper;
import com.solvavo.middleware.controller.impl.DataControllerRequestHttpImpl;
import com.solvavo.middleware.controller.impl.DataControllerRequestImpl;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * This is a Factory class for creating concrete implementation of
 * DataControllerRequest.
 * 
 */
public class DataControllerRequestFactory {
	private static final Logger LOGGER = Logger.getLogger(DataControllerRequestFactory.class);

	/**
	 * Any HttpServletRequest is accepted. The wrapper check only chooses between an info and an
	 * error log line, and the request is wrapped either way.
	 */
	public static DataControllerRequest newInstance(HttpServletRequest request, HashMap<String, String> additionalRequestParams) {
		if (request instanceof KHttpServletRequestWrapper) {
			LOGGER.info("Request is an instance of KHttpServletRequestWrapper");
		} else {
			LOGGER.error("Request is not an instance of KHttpServletRequestWrapper");
		}

		return new DataControllerRequestHttpImpl(request, additionalRequestParams);

	}

	/**
	 * This method creates an instance of {@link DataControllerRequestImpl}
	 * 
	 * @param map
	 * @return
	 */
	public static DataControllerRequest newInstance(Map<String, Object> map) {
		// Only the parameter map is supplied here; headers, remote address and cookies are not.
		return new DataControllerRequestImpl(map);
	}
	
	/**
	 * This method creates an instance of {@link DataControllerRequestImpl}
	 * 
	 * @param map
	 * @param headerMap
	 * @param remoteAddress
	 * @param cookies
	 * @return
	 */
	public static DataControllerRequest newInstance(Map<String, Object> map,
			HashMap<String, Object> headerMap, String remoteAddress, Cookie[] cookies) {
		// The servlet cookie array is passed and the HttpClient cookie map slot is null. The last
		// three arguments are always null.
		return new DataControllerRequestImpl(map, headerMap, remoteAddress, cookies, null, null, null);
	}

	/**
	 * This method creates an instance of {@link DataControllerRequestImpl}
	 * 
	 * @param map
	 * @param headerMap
	 * @param remoteAddress
	 * @param cookies
	 * @return
	 */
	public static DataControllerRequest newInstance(Map<String, Object> map,
			Map<String, Object> headerMap, String remoteAddress, Map<String, org.apache.http.cookie.Cookie> cookies) {
		// The HttpClient cookie map is passed and the servlet cookie array slot is null. The last
		// three arguments are always null.
		return new DataControllerRequestImpl(map, headerMap, remoteAddress, null, cookies, null, null);
	}



}
