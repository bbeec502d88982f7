/*
 * Signals a classloader failure with a numeric-string code. Static helpers turn a code into a
 * message key, then into a formatted message from MWProperties.
 */
package com.solvavo.middleware.classloader;

import com.solvavo.middleware.common.MWProperties;
import com.solvavo.middleware.exceptions.MiddlewareException;

import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;

public class ClassLoaderException extends MiddlewareException {

	private static final long serialVersionUID = 1L;

	public static final String CLASS_LOADER_NOT_FOUND = "13100";

	public ClassLoaderException(String code, String errMsg) {
		super(code, errMsg);
	}

	/**
	 * Only "13100" maps to a key, "class_loader_not_found". Any other code, null or blank, gives
	 * an empty key.
	 */
	public static String getErrorMessageKey(String code) {
		String key = "";
		if (StringUtils.isNotBlank(code)) {
			switch (code) {
			case CLASS_LOADER_NOT_FOUND:
				key = "class_loader_not_found";
				break;
			default:
				break;
			}
		}
		return key;
	}

	public static String getErrorMessage(String code, Object... param) {
		// MessageFormat replaces {0}, {1} and so on in the looked-up template with the matching
		// entries of param.
		return MessageFormat.format(MWProperties.getInstance().getErrorMessage(getErrorMessageKey(code)), param);
	}

}
