/*
 * Writes a support-case error record at error level. logCSRIssue joins the fixed prefix MW, error
 * code, module id, request time and message with pipes. It stores that text under key e and the
 * case id under did in a Properties object, then logs the serialized text.
 */
package com.solvavo.middleware.common;

import com.solvavo.middleware.utilities.MaskUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

public class CSRIssueLogger {
	private static final Logger LOGGER = Logger.getLogger(CSRIssueLogger.class);
	private static final String SEPARATOR = "|";
	private static final String ERROR_KEY = "e";
	private static final String DOCKET_ID = "did";
	private static final String DATE_FORMAT = "MMddyyHHmmss";
	private static CSRIssueLogger instance = new CSRIssueLogger();
	
	private CSRIssueLogger() {
		
	}
	
	public static void logCSRIssue(
			String csrID,
			String errorCode,
			String modID,
			Date requestTime,
			String errorMsg) {
		
		// A new formatter is made per call because SimpleDateFormat is not thread-safe; the
		// pattern MMddyyHHmmss gives twelve digits.
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		Properties prop = new Properties();
		StringBuffer buffer = new StringBuffer();
		buffer.append("MW").append(SEPARATOR);
		buffer.append(errorCode).append(SEPARATOR);
		buffer.append(modID).append(SEPARATOR);
		buffer.append(format.format(requestTime)).append(SEPARATOR);
		buffer.append(errorMsg).append(SEPARATOR);		
		
		
		
		// Properties is a Hashtable, so a null csrID throws NullPointerException here.
		prop.put(DOCKET_ID, csrID);
		prop.put(ERROR_KEY, buffer.toString());
		buffer.delete(0, buffer.length());
		logCSRIssue(prop);
	}
	
	private static void logCSRIssue(Properties props) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			props.store(out, "CSR generated log");
			String log = new String(out.toByteArray());
			LOGGER.error(log);
		} catch (IOException e) {
			MaskUtils.maskTrace("Error storing the csr log message", e);
		}
	}
	
	public CSRIssueLogger getInstance() {
		return instance;
	}

	public static synchronized String generateCSRID() {

		return "1" ;
	}
	
}
