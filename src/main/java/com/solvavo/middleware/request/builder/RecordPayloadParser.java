package com.solvavo.middleware.request.builder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.appservices.custom.processors.util.ObjectServicePreProcessorUtil;
import com.solvavo.middleware.common.KHttpServletRequestWrapper;
import com.solvavo.middleware.common.KHttpServletResponseWrapper;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.request.parser.RequestData;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Parser of a request on one record of an object: the record is the JSON object of the body, on
 * top of the query's parameters (for a get: the OData $filter, $orderby and $expand).
 */
public class RecordPayloadParser extends AbstractPayloadParser {

	public RecordPayloadParser(HttpServletRequest httpServletRequest, RequestContext context,
			HttpServletResponse httpServletResponse, JsonObject record, Map<String, String> queryParams) {
		super(httpServletRequest, context, httpServletResponse, record, queryParams);
	}

	/**
	 * One row; the request and response are wrapped as the integration path wraps them.
	 */
	@Override
	public RequestData parse() throws Exception {
		ObjectServiceRequestData requestData = newRequestData(this);
		requestData.addRow(prepareRowWithMetadata(getTotalPayload().getAsJsonObject().deepCopy()));
		setWrappers(requestData, httpServletRequest, httpServletResponse, false);
		return requestData;
	}

	/**
	 * New request data of the parser's app and version, holding the parser's query parameters.
	 */
	static ObjectServiceRequestData newRequestData(AbstractPayloadParser parser) {
		ObjectServiceRequestData requestData = new ObjectServiceRequestData(parser.context.getAppMetadata());
		requestData.setAppVersion(parser.context.getAppVersion());
		requestData.getQueryParamMap().putAll(parser.getQueryParams());
		return requestData;
	}

	/**
	 * The decoded parameters of the request's query string.
	 */
	static Map<String, String> readQueryParams(HttpServletRequest httpServletRequest) {
		ObjectServiceRequestData queryHolder = new ObjectServiceRequestData(null);
		ObjectServiceUtil.setQueryParams(httpServletRequest, queryHolder);
		return queryHolder.getQueryParamMap();
	}

	/**
	 * The request and response wrappers of the request data, linked to each other.
	 */
	public static void setWrappers(RequestData requestData, HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse, boolean isRequestPassThrough) {
		KHttpServletRequestWrapper requestWrapper = MiddlewareUtils.getKHttpServletRequestWrapper(httpServletRequest,
				isRequestPassThrough);
		KHttpServletResponseWrapper responseWrapper = MiddlewareUtils.getKHttpServletResponseWrapper(httpServletResponse);
		responseWrapper.setRequest(requestWrapper);
		requestWrapper.setResponse(responseWrapper);
		requestData.setHttpServletRequest(requestWrapper);
		requestData.setHttpServletResponse(responseWrapper);
	}

	/**
	 * The body of the request: on a request that passed CustomProcessorsFilter (request attribute
	 * "REQUEST_PAYLOAD") the payload its request processor read or set, when it has one; else the
	 * request's own body.
	 */
	static InputStream getBody(HttpServletRequest httpServletRequest, RequestContext context) throws IOException {
		return httpServletRequest.getAttribute("REQUEST_PAYLOAD") != null
				? ObjectServicePreProcessorUtil.getInputStreamFromCustomProcessor(httpServletRequest, context)
				: httpServletRequest.getInputStream();
	}

	/**
	 * The record of the request: its query parameters, overlaid by the fields of the JSON object
	 * in its body. A body that is not a JSON object fails with 10108; a multipart body is left
	 * unread for the operation's service (a Java service reads it from the original request).
	 */
	static RecordPayloadParser create(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
			RequestContext context) throws MiddlewareException {
		Map<String, String> queryParams = readQueryParams(httpServletRequest);
		JsonObject record = new JsonObject();
		queryParams.forEach(record::addProperty);
		if (ServletFileUpload.isMultipartContent(httpServletRequest)) {
			return new RecordPayloadParser(httpServletRequest, context, httpServletResponse, record, queryParams);
		}
		try (Reader body = new InputStreamReader(getBody(httpServletRequest, context), StandardCharsets.UTF_8)) {
			JsonElement json = JsonParser.parseReader(body);
			if (!json.isJsonNull()) {
				json.getAsJsonObject().entrySet().forEach(field -> record.add(field.getKey(), field.getValue()));
			}
		} catch (IOException | RuntimeException e) {
			throw new MiddlewareException("10108", "The body of the request is not a JSON object: " + e.getMessage());
		}
		return new RecordPayloadParser(httpServletRequest, context, httpServletResponse, record, queryParams);
	}
}
