/*
 * Sends a service call over HTTP with Apache HttpClient and records the outcome as request
 * attributes. execute rewrites the URL's query and picks the HTTP method. Methods that carry a
 * body get an entity: multipart when files are given, form-encoded when the message looks like
 * name=value pairs, a raw string otherwise, or the stored pass-through stream.
 * executeHttpMethodAndGetResponse then adds the headers, runs the call through ConnectorUtils and
 * maps the status code into "opstatus". The connection is released in a finally block.
 */
package com.solvavo.middleware.dataprovider;

import com.wellato.adapter.event.DataAdapterEventNotifier;
import com.solvavo.middleware.cache.CacheUtils;
import com.solvavo.middleware.common.DataProvider;
import com.solvavo.middleware.connectors.ConnectorUtils;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.http.HttpMethods;
import com.solvavo.middleware.utilities.CookieUtils;
import com.solvavo.middleware.utilities.EncodeUtils;
import com.solvavo.middleware.utilities.MaskUtils;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class DefaultDataProvider implements DataProvider {

	private static final Logger LOGGER = Logger.getLogger(DefaultDataProvider.class);

	/**
	 * Passed to ConnectorUtils.executeHttpMethod on every call.
	 */
	private final DataAdapterEventNotifier eventNotifier;

	public DefaultDataProvider(DataAdapterEventNotifier eventNotifier) {
		this.eventNotifier = eventNotifier;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void execute(String urlString, DataControllerRequest request, DataControllerResponse response,
			String message, Map<String, String> headerMap, List<File> filesToUpload, HashMap configMap)
			throws ConnectorException {

		// The query is rewritten before the request is built, so both the request and the debug
		// log use the final URL.
		urlString = ConnectorUtils.updateQueryString(urlString, request, configMap);

		LOGGER.debug("URL string : " + urlString);
		HttpMethods httpMethod;

		String httpMethodStr = (String) configMap.get("http.method");
		if (StringUtils.isBlank(httpMethodStr)) {
			// With no configured method, a message such as "a=1" gives POST and a blank message
			// gives GET.
			httpMethod = StringUtils.isBlank(message) ? HttpMethods.GET : HttpMethods.POST;
		} else {
			httpMethod = HttpMethods.getHttpMethod(httpMethodStr);
		}

		HttpRequestBase httpRequest = httpMethod.getHttpRequest(urlString);
		// Only methods that carry a body get an entity, so for a GET the message and any files are
		// not used.
		if (httpMethod.isEntitySupported()) {
			httpRequest = prepareHttpMethodWithEntity(request, (HttpEntityEnclosingRequestBase) httpRequest, configMap,
					message, filesToUpload, headerMap);
		}
		executeHttpMethodAndGetResponse(request, response, configMap, headerMap, httpRequest);
	}

	private HttpEntityEnclosingRequestBase prepareHttpMethodWithEntity(DataControllerRequest dataControllerRequest,
			HttpEntityEnclosingRequestBase enclosingRequestBase, Map<String, Object> configMap, String message,
			List<File> filesToUpload, Map<String, String> headerMap) throws ConnectorException {

		HttpEntity entity = prepareEntity(dataControllerRequest, configMap, message, filesToUpload, headerMap);
		// A null entity, from a blank message without pass-through, leaves the request with no
		// body.
		if (entity != null) {
			enclosingRequestBase.setEntity(entity);
		}

		return enclosingRequestBase;
	}

	/**
	 * Executes the request and checks the status code of the response.
	 * 
	 * @throws ConnectorException
	 */
	private void executeHttpMethodAndGetResponse(DataControllerRequest dataControllerRequest,
			DataControllerResponse dataControllerResponse, Map<String, Object> configMap, Map<String, String> headerMap,
			HttpRequestBase httpRequestBase) throws ConnectorException {

		// The service id is used only in error messages.
		String serviceId = dataControllerRequest.getParameter("serviceID");
		try {
			populateHeaders(httpRequestBase, dataControllerRequest, headerMap);
			// The "responseEncoding" setting also serves as the request body encoding in
			// buildMessageEntity.
			String requestEncoding = EncodeUtils.getEncodingOrDefault(configMap.get("responseEncoding"));
            
			ConnectorUtils.executeHttpMethod(httpRequestBase, configMap, dataControllerRequest,
                    dataControllerResponse, requestEncoding, eventNotifier);
			
			// The status is checked only after the call completes; an exception during execution
			// skips it.
			processStatusCodes(dataControllerRequest, dataControllerResponse, serviceId, configMap);
			
		} catch (IOException ex) {
			String errorMessage = "IOException occurred for service " + serviceId + " while obtaining response: " + ex.getMessage();
			MaskUtils.maskTrace(errorMessage, ex);
			throw new ConnectorException("DefaultDataProvider", "9001", errorMessage);
		} catch (ConnectorException ex) {
			// Rethrown as is so that codes such as 8009 from processStatusCodes are not rewrapped
			// as 9001.
			throw ex;
		} catch (Exception ex) {
			MaskUtils.maskTrace(ex.getMessage(), ex);
			throw new ConnectorException("DefaultDataProvider", "9001", ex.getMessage());
		} finally {
			if (httpRequestBase != null) {
				// Runs on success and on failure, so the connection is always returned.
				httpRequestBase.releaseConnection();
			}
		} 
	}

	private void processStatusCodes(DataControllerRequest request, DataControllerResponse response, String serviceId, 
			Map<String, Object> configMap) throws ConnectorException {
		
		
		// An absent value means false, and only "true", in any case, enables pass-through, which
		// skips status mapping entirely.
		boolean isResPassThru = Boolean.parseBoolean(configMap.get("isResPassThru") != null ? configMap.get("isResPassThru").toString() : "false");
            
        if (!isResPassThru) {
            int statusCode = response.getStatusCode();
            // Statuses 200–206, 500–511, 598 and 599 all count as opstatus 0; any other code, such
            // as a 3xx, 4xx or 207, falls to the default branch.
            switch (statusCode) {
            
                case 200:
                case 201:
                case 202:
                case 203:
                case 204:
                case 205:
                case 206:
				case 500:
				case 501:
				case 502:
				case 503:
				case 504:
				case 505:
                case 506:
                case 507:
                case 508:
				case 509:
				case 510:
				case 511:
                case 598:
                case 599:
                	
                    request.setAttribute("opstatus", "0");
                    break;
                default:
                    // For example, 404 with an empty body throws ConnectorException 8009 carrying
                    // the status, while 404 with a body sets opstatus 8009 and "errmsg" and
                    // returns normally.
                    request.setAttribute("opstatus", "8009");
                    if (StringUtils.isBlank(response.getResponse())) {
                        throw new ConnectorException("DefaultDataProvider", "8009",
                                statusCode, "Request unsuccessful for service " + serviceId + ", server responded with status code " + statusCode);
                    } else {
                    	request.setAttribute("errmsg", "Request unsuccessful for service " + serviceId + ", server responded with status code " + statusCode);
                        break;
                    }
            }
        }
	}

	// Copies every entry of the header map onto the request
	private void populateHeaders(HttpUriRequest request, DataControllerRequest dcRequest, Map<String, String> headerMap) {
		
        for (String key : headerMap.keySet()) {
            // For a distributed session, CookieUtils first adds the request's cookies to the
            // Cookie entry, which is then sent as it stands.
            if (CacheUtils.isSesionDistributed() && "Cookie".equals(key)) {
                LOGGER.debug("Session is distributed");
                // Must run before the value is read on the next line, since it updates the map
                // entry itself.
                CookieUtils.checkCookiesInRequest(dcRequest, headerMap);
                request.addHeader(key, headerMap.get(key));
            } else {
                String headerValue = headerMap.get(key);
                // Carriage returns and line feeds become spaces so a value cannot spill onto a new
                // header line; null and blank values pass through unchanged.
                headerValue = StringUtils.isNotBlank(headerValue) ? headerValue.replace('\r', ' ').replace('\n', ' ') : headerValue;
                // A blank or literal "NULL" content type is dropped instead of being sent.
                if("content-type".equalsIgnoreCase(key) && (StringUtils.isBlank(headerValue) || "NULL".equalsIgnoreCase(headerValue))) {
                    continue;
                }
                request.addHeader(key, headerValue);
            }
            
        }
        // Runs after all headers are added so it can act on a content type added above.
        MiddlewareUtils.removeContentTypeHeaderForGetIfRequested(request, dcRequest);
    }

	/**
	 * Creates the HTTPEntity based on the message given
	 */
	@SuppressWarnings("deprecation")
	private HttpEntity buildMessageEntity(DataControllerRequest request, String message, Map<String, Object> configMap,
			Map<String, String> headerMap) throws ConnectorException {

		HttpEntity httpEntity = null;
		String requestEncoding = EncodeUtils.getEncodingOrDefault(configMap.get("responseEncoding"));
		// The config must contain "isReqPassThru", because its value is dereferenced directly.
		boolean isReqPassThru = Boolean.parseBoolean(configMap.get("isReqPassThru").toString());

		// If request body pass through is enabled, no request body is built;
		// the stored passThruHttpEntity stream is sent instead.
		if (!isReqPassThru) {
			// Falls back to "text/xml" when the headers give no content type.
			String contentType = MiddlewareUtils.getContentType(headerMap, "text/xml");
			if (StringUtils.isNotBlank(message)) {
				int eqIdx = message.indexOf("=");
				int lsIdx = message.indexOf("<");
				// Form encoding is used when '=' appears before any '<' and the type is not
				// exactly "application/json". For example, "a=1&b=2" becomes form data, while "<x
				// a='1'/>" has '<' at index 0 and is sent as a string.
				if (eqIdx != -1 && (eqIdx < lsIdx || lsIdx == -1) && !"application/json".equals(contentType)) {
					// Each character of the delimiter acts as a separator and empty pieces are
					// dropped, per StringUtils.split.
					String paramDelimiter = StringUtils.isEmpty(
							request.getParameter("paramdelimiter"))
									? "&"
									: request.getParameter("paramdelimiter");
					String[] nameValues = StringUtils.split(message, paramDelimiter);
					if (null != nameValues && nameValues.length > 0) {
						List<NameValuePair> parameters = new ArrayList<NameValuePair>(nameValues.length);
						for (int idx = 0; idx < nameValues.length; idx++) {
							// Splitting at the first '=' keeps later ones in the value, so "k=a=b"
							// gives name "k" and value "a=b"; pieces without '=' are dropped.
							int firstEqualIdx = nameValues[idx].indexOf("=");
							if (firstEqualIdx != -1) {
								String name = nameValues[idx].substring(0, firstEqualIdx);
								String value = nameValues[idx].substring(firstEqualIdx + 1);
								MaskUtils.logDebugWithMasking("Post param value", name, value);
								parameters.add(new BasicNameValuePair(name, value));
							}
						}
						try {
							// An unsupported encoding name becomes ConnectorException 9001.
							httpEntity = new UrlEncodedFormEntity(parameters, requestEncoding);
						} catch (UnsupportedEncodingException e) {
							MaskUtils.maskTrace(e.getMessage(), e);
							throw new ConnectorException("DefaultDataProvider",
									"9001", e.getMessage());
						}
					}
				}				
				else {
					StringEntity stringEntity = new StringEntity(message, Charset.forName(requestEncoding));
					// The encoding is appended when no charset is present; for example, "text/xml"
					// with encoding E becomes "text/xml; charset=E".
					if (!contentType.contains("charset")) {
						contentType = contentType + "; charset=" + requestEncoding;
					}

					stringEntity.setContentType(contentType);
					httpEntity = stringEntity;
				}
			}
		} else {
			// The request's stored stream is sent as is, and length -1 marks it as unknown.
			httpEntity = new InputStreamEntity((InputStream) request.getAttribute("passThruHttpEntity"),
					-1);
		}
		return httpEntity;
	}

	/**
	 * Creates Multipart HTTPEntity if a file needs to be uploaded
	 */
	private HttpEntity prepareEntity(DataControllerRequest request, Map<String, Object> configMap, String message,
			List<File> filesToUpload, Map<String, String> headerMap) throws ConnectorException {

		// Files take precedence, so the message is not used whenever at least one file is given;
		// the list itself must not be null.
		if (filesToUpload.size() > 0) {
			MultipartEntityBuilder multipartBuilder = MultipartEntityBuilder.create()
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			for (File file : filesToUpload) {
				FileBody fileBody = new FileBody(file);
				// Each part is named after its file's name.
				multipartBuilder.addPart(file.getName(), fileBody);
			}
			return multipartBuilder.build();
		} else {
			return buildMessageEntity(request, message, configMap, headerMap);
		}

	}
}
