/*
 * An authorization failure that carries an error code, a message and the app id. It can render
 * itself as a Result with errcode, opstatus, errmsg and appId params.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.common.MWProperties;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.registry.AppRegistryException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class AuthorizationException extends MiddlewareException {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(AppRegistryException.class);

	/**
	 * MBAAS Authorization error code
	 */
	public static final String MBAAS_AUTHORIZATION_ERROR = "17005";

	/**
	 * The appId of the application
	 */
	private String appId;

	public AuthorizationException(String errorCode, String errorMessage, String appId) {
		super(errorCode, errorMessage);
		this.appId = appId;
	}

	/**
	 * Only 17005 maps to a message key. A non-numeric code, or any other number, yields null,
	 * which getErrorMessage passes on as the key.
	 */
	private static String getErrorMessageKey(String errorCode) {
		if (StringUtils.isNumeric(errorCode)) {
			int code = Integer.parseInt(errorCode);
			switch (code) {
			case 17005:
				return "mbaas_authorization_error";

			default:
				break;
			}
		}
		return null;
	}

	public static String getErrorMessage(String errorCode) {
		return MWProperties.getInstance().getErrorMessage(getErrorMessageKey(errorCode));
	}

	public Result prepareErrorResult() {
		return getErrorResult();
	}

	/**
	 * The code and message are fixed to MBAAS_AUTHORIZATION_ERROR, whatever error code was passed
	 * to the constructor.
	 */
	public Result getErrorResult() {
		LOGGER.debug("Authorization check failed and response is being returned without processing ");
		Result errorResult = new Result();
		// errcode and opstatus carry the same value, both typed as int.
		errorResult.addParam(new Param("errcode", MBAAS_AUTHORIZATION_ERROR, "int"));
		errorResult.addParam(new Param("opstatus", MBAAS_AUTHORIZATION_ERROR, "int"));
		errorResult.addParam(new Param("errmsg",
				MWProperties.getInstance().getErrorMessage("mbaas_authorization_error"), "string"));
		errorResult.addParam(new Param("appId", appId, "string"));
		return errorResult;
	}

}
