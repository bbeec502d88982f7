/*
 * Checks how ExceptionUtil.addErrorAttributes writes an exception into a Result as opstatus,
 * errmsg and httpStatusCode params, and which code it returns.
 */
package com.solvavo.middleware.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.utilities.ConfigUtility;

import org.junit.jupiter.api.Test;

class ExceptionUtilTest {

	@Test
	void errorAttributesCarryCodeMessageAndStatus() {
		Result result = new Result();
		// Code 10101 with status 400 is returned and also written as opstatus 10101, errmsg and
		// httpStatusCode "400".
		String mfCode = ExceptionUtil.addErrorAttributes(result, new ControllerException("10101", 400, "appID missing"));
		assertEquals("10101", mfCode);
		assertEquals("10101", result.getParamByName("opstatus").getValue());
		assertEquals("appID missing", result.getParamByName("errmsg").getValue());
		assertEquals("400", result.getParamByName("httpStatusCode").getValue());
	}

	@Test
	void statusAndMessageAreLeftOutWhenNotGivenOrSwitchedOff() {
		// The property is removed in finally so that later tests in the same JVM see the default
		// again.
		ConfigUtility.addPropertyInMapConfiguration("log.description.error", "false");
		try {
			Result result = new Result();
			// An empty code makes the method return null, and neither errmsg nor httpStatusCode is
			// added.
			assertNull(ExceptionUtil.addErrorAttributes(result, new ControllerInitializationException("", "cannot start")));
			assertNull(result.getParamByName("errmsg"));
			assertNull(result.getParamByName("httpStatusCode"));
		} finally {
			ConfigUtility.removeProperty("log.description.error");
		}
	}
}
