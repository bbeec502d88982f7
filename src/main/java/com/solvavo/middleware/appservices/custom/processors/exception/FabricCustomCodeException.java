package com.solvavo.middleware.appservices.custom.processors.exception;

import com.solvavo.middleware.common.MWProperties;
import com.solvavo.middleware.exceptions.MiddlewareException;

import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;

/**
 * Custom Code Exceptions & Error Codes
 *
 */
public class FabricCustomCodeException extends MiddlewareException {

	private static final long serialVersionUID = -6705582510705208466L;

	/**
	 * Codes are strings so they can be matched in getErrorMessageKey. Each maps to a message key
	 * in the property files.
	 */
	public static final String REQUEST_PROCESSOR_EXECUTION_FAILED = "16000";
	public static final String RESPONSE_PROCESSOR_EXECUTION_FAILED = "16001";
	public static final String CUSTOM_CONFLICT_NOT_VALID = "16002";
	public static final String CUSTOM_CODE_NOT_SUPPORTED = "16003";

	public FabricCustomCodeException(String errorCode, String message) {
		super(errorCode, message);
	}

	/**
	 * This method is used to return error message key from property files
	 *
	 * @param errorCode
	 * @return
	 */
	public static String getErrorMessageKey(String errorCode){
		// A blank or unknown code yields an empty key.
		String errMessageKey="";
		if(StringUtils.isNotBlank(errorCode)){
			switch(errorCode){
			case REQUEST_PROCESSOR_EXECUTION_FAILED:
				errMessageKey="preprocessor_execution_failed";
				break;
			case RESPONSE_PROCESSOR_EXECUTION_FAILED:
				errMessageKey="postprocessor_execution_failed";
				break;
			case CUSTOM_CONFLICT_NOT_VALID:
				errMessageKey="customconflict_not_valid";
				break;
			case CUSTOM_CODE_NOT_SUPPORTED:
				errMessageKey="customcode_not_supported";
				break;
			}
		}
		return errMessageKey;
	}

	/**
	 * This method is used to get the error message based on the error code.
	 *
	 * @param errorCode
	 * @param values
	 * @return the error message
	 */
	public static String getErrorMessage(String errorCode, Object... values) {
		// MessageFormat fills {0}, {1} and so on from values in order. Single quotes in the
		// message act as escapes.
		return MessageFormat.format(
				MWProperties.getInstance().getErrorMessage(getErrorMessageKey(errorCode)), values);
	}

}
