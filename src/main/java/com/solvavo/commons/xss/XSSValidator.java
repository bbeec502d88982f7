/*
 * Rejects HTTP requests that carry markup. The URI and server name are checked for angle brackets,
 * then every parameter name and value and every header name and value are scanned with the
 * supplied AntiSamy instance. A fixed set of parameter names must also not contain '<' or '>' in
 * their values, matched case-insensitively. Checks run in that order and stop at the first
 * failure, which surfaces as XssException; AntiSamy policy and scan errors are wrapped in the same
 * exception type.
 */
package com.solvavo.commons.xss;

import com.solvavo.middleware.exceptions.XssException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.owasp.validator.html.AntiSamy;
import org.owasp.validator.html.CleanResults;
import org.owasp.validator.html.PolicyException;
import org.owasp.validator.html.ScanException;

public class XSSValidator {

  private static final Logger LOGGER = Logger.getLogger(XSSValidator.class);
  /**
   * Names are compared with equalsIgnoreCase, so 'APPID' and 'appid' both hit the 'appID' entry;
   * the list is filled once in the static block.
   */
  private static final List<String> PARAMS_CHECKED_FOR_ANGLE_BRACKETS = new ArrayList<>();
  
  /**
   * Used for every scan; its policy decides what counts as invalid markup.
   */
  private AntiSamy antiSamy;

  static {
    PARAMS_CHECKED_FOR_ANGLE_BRACKETS.add("cacheid");
    PARAMS_CHECKED_FOR_ANGLE_BRACKETS.add("formid");
    PARAMS_CHECKED_FOR_ANGLE_BRACKETS.add("cat");
    PARAMS_CHECKED_FOR_ANGLE_BRACKETS.add("pfi");
    PARAMS_CHECKED_FOR_ANGLE_BRACKETS.add("serviceID");
    PARAMS_CHECKED_FOR_ANGLE_BRACKETS.add("appID");
    PARAMS_CHECKED_FOR_ANGLE_BRACKETS.add("channel");
  }

  public XSSValidator(AntiSamy antiSamy) {
    this.antiSamy = antiSamy;
  }

  public void doXSSCheck(HttpServletRequest httpServeltRequest, ServletResponse response)
      throws XssException {
    try {
      /*
       * Check the request URI and server name for angle brackets
       */
      validateUriAndServerName(httpServeltRequest.getRequestURI(), httpServeltRequest.getServerName());
      /*
       * Get a list of all the query parameters that were sent to the server
       */
      Enumeration<String> names = httpServeltRequest.getParameterNames();
      String key;
      String value;
      while (names.hasMoreElements()) {
        key = names.nextElement();
        // Every value of a repeated name is scanned.
        for (String parameterValue : httpServeltRequest.getParameterValues(key)) {
          validateKeyAndValue(key, parameterValue);
        }
      }

      /*
       * Get a list of all the HTTP Headers that were sent to the server
       */
      names = httpServeltRequest.getHeaderNames();
      while (names.hasMoreElements()) {
        key = names.nextElement();
        // getHeader returns only the first value of a repeated header, so later values of the same
        // header are not scanned.
        value = httpServeltRequest.getHeader(key);
        validateKeyAndValue(key, value);
      }
    }

    catch (PolicyException ex) {
      // Policy and scan failures are logged and rethrown as XssException; an XssException from the
      // checks passes through untouched.
      LOGGER.error(ex.getMessage(), ex);
      throw new XssException("XSS error occurred.", ex);
    } catch (ScanException sx) {
      LOGGER.error(sx.getMessage(), sx);
      throw new XssException("XSS error occurred.", sx);
    }
  }

  public void validateKeyAndValue(String key, String value)
      throws XssException, ScanException, PolicyException {
    // A null value skips all checks, including the scan of the key itself.
    if (value != null) {
      // Example: key 'channel' with value 'a<b' is rejected here before AntiSamy runs, while key
      // 'name' with the same value goes only to the scans below.
      if (PARAMS_CHECKED_FOR_ANGLE_BRACKETS.stream().parallel().anyMatch(key::equalsIgnoreCase)) {

        if (value.indexOf("<") != -1 || value.indexOf(">") != -1) {
          LOGGER.error("invalid characters like '<' or '>' in the value of " + key
              + " input param - filtered out for security reasons");
          throw new XssException("XSS Error occurred while scanning request. Invalid input !!");
        }
      }
      // The key is scanned as well as the value, so a parameter or header name holding markup is
      // also rejected.
      this.validateValue(key);
      this.validateValue(value);
    }
  }

  public void validateValue(String value) throws XssException, ScanException, PolicyException {
    CleanResults cleanResults;
    cleanResults = antiSamy.scan(value);
    // A null scan result is treated as passing.
    if (cleanResults != null) {
      logIfDebugIsEnabled("Invalid input params - filtered out for security reasons");
      List<?> errors = cleanResults.getErrorMessages();

      // Any AntiSamy error message rejects the input; each message is first debug-logged with its
      // index.
      if (CollectionUtils.isNotEmpty(errors)) {
        for (int i = 0; i < errors.size(); i++) {
          logIfDebugIsEnabled("XSS error message - " + i + ":" + errors.get(i));
  
        }
        LOGGER.error("XSS Error occurred while serving request. Invalid input !! " + value);
        throw new XssException("XSS Error occurred while serving request. Invalid input !!");
      } else {
        logIfDebugIsEnabled("There are no erros from anti samy");
      }
    }
  }

  public static void validateUriAndServerName(String requestUri, String serverName) throws XssException {
    // requestUri must not be null, since indexOf is called on it directly; serverName may be null
    // and is then skipped.
    if (requestUri.indexOf("<") != -1 || requestUri.indexOf(">") != -1) {
      LOGGER.error("invalid characters like '<' or '>' filtered out for security reasons for URI ");
      throw new XssException("XSS Error occurred while scanning request. Invalid input !!");
    }

    if (serverName != null) {
      if (serverName.indexOf("<") != -1 || serverName.indexOf(">") != -1) {
        LOGGER.error(
            "invalid characters like '<' or '>' in the value of serverName - filtered out for security reasons");
        throw new XssException("XSS Error occurred while scanning request. Invalid input !!");
      }
    }

  }
  
  private void logIfDebugIsEnabled(String messageToLog) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(messageToLog);
    }
  }

}
