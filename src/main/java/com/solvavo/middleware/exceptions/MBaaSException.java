/*
 * Defines the middleware exception for MBaaS errors, which carries a string code from the
 * constants below ("17001" to "17010"), a message and, in some constructors, an HTTP status and a
 * cause. Every constructor hands its arguments to MiddlewareException and then logs a debug line.
 * The single-argument constructor gets its message from getErrorCodeMessage, which turns a numeric
 * code into a message key and passes that key to getErrorMessageForKey.
 */
package com.solvavo.middleware.exceptions;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MBaaSException extends MiddlewareException {
    private static final long serialVersionUID = 1L;

    /**
     * One static logger serves every instance, and each constructor writes to it only at debug
     * level.
     */
    private static final Logger LOGGER = Logger.getLogger(MBaaSException.class);
    /**
     * Each code below needs a matching case in getErrorCodeMessage; a code without one yields a
     * null key.
     */
    public static final String INVALID_PROVIDER_TYPE = "17001";
    public static final String ERROR_VALIDATING_AUTH_TOKEN = "17002";
    public static final String MISSING_INSTANCE_URL = "17003";
    public static final String MISSING_ACCESS_TOKEN = "17004";
    public static final String MBAAS_AUTHORIZATION_ERROR = "17005";
    public static final String MBAAS_TENANT_NULL_ERROR = "17006";
    public static final String INVALID_CONNECTOR_TYPE = "17007";
    public static final String MISSING_INSTANCE_URL_AND_ACCESS_TOKEN = "17008";
    public static final String MBAAS_GATEWAY_EXCEPTION = "17009";
    public static final String MISSING_AUTH_TOKEN_FOR_IDENTITY = "17010";    

    
    public MBaaSException(String errorCode, String errorMessage, int httpStatusCode) {
	super(errorCode, errorMessage, httpStatusCode);
	LOGGER.debug("MBaaS exception created with error code, message and HTTP status code.");
    }

    /**
     * This constructor takes both an HTTP status and a cause, while the three-argument one below
     * takes a cause without a status.
     */
    public MBaaSException(String errorCode, String message, int httpStatusCode, Exception rootException) {
	super(errorCode, message, httpStatusCode, rootException);
	LOGGER.debug("MBaaS exception created with error code, message, HTTP status code and root exception.");
    }

    public MBaaSException(String errorCode, String message, Exception rootException) {
	super(errorCode, message, rootException);
	LOGGER.debug("MBaaS exception created with error code, message and root exception.");
    }

    public MBaaSException(String errorCode, String message) {
	super(errorCode, message);
	LOGGER.debug("MBaaS exception created with error code and message.");
    }

    /**
     * The message is looked up from the code instead of being passed in.
     */
    public MBaaSException(String errorCode) {
	// The lookup can sit inside super(...) only because getErrorCodeMessage is static, since Java
	// allows no instance call before the superclass constructor runs.
	super(errorCode, getErrorCodeMessage(errorCode));
	LOGGER.debug("MBaaS exception created with error code and message.");
    }

    public static String getErrorCodeMessage(String errorCode) {
	String errorMessageKey = null;
	// Only digit strings reach the switch. Null or non-numeric codes, and numeric codes with no
	// case, leave the key null, and it is still passed to getErrorMessageForKey.
	if (StringUtils.isNumeric(errorCode)) {
	    // isNumeric accepts digit strings of any length, so a code longer than the int range, such
	    // as "99999999999", makes parseInt throw NumberFormatException. Leading zeros are dropped,
	    // so "017003" matches 17003 and gives "missing_instance_url".
	    switch (Integer.parseInt(errorCode)) {

	    case 17001:
		errorMessageKey = "invalid_identity_provider_type";
		break;

	    case 17002:
		errorMessageKey = "error_validating_auth_token";
		break;

	    case 17003:
		errorMessageKey = "missing_instance_url";
		break;

	    case 17004:
		errorMessageKey = "missing_access_token";
		break;

	    case 17005:
		errorMessageKey = "mbaas_authorization_error";
		break;

	    case 17006:
		errorMessageKey = "mbaas_tenant_null_error";
		break;

	    case 17007:
		errorMessageKey = "invalid_connector_type";
		break;

	    case 17008:
		errorMessageKey = "missing_instance_url_and_access_token";
		break;

	    case 17009:
		errorMessageKey = "mbaas_gateway_exception";
		break;

	    case 17010:
		errorMessageKey = "missing_x_kony_auth_token_for_idenity_params";
		break;

	    default:
		break;
	    }

	}
	return getErrorMessageForKey(errorMessageKey);
    }

}
