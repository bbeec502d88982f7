/*
 * Holds the inputs, headers, attributes, optional caller request and tenant bean needed to call a
 * service, and offers two ways to invoke it. The JSON and pass-through methods run
 * DataController.processDataRequest on a new request built from the maps, and return its
 * "chunkedresults_json" response attribute as a String, a BufferedHttpEntity or a parsed value.
 * invokeServiceAndGetResult runs the "ServiceDelegator" processor and returns the "results"
 * attribute of the request. On listed failures, when a caller request exists, an error Result is
 * written onto that caller request before the exception is rethrown.
 */
package com.solvavo.middleware.api;

import com.wellato.mobilefabric.exceptions.MobileFabricRuntimeException;
import com.solvavo.middleware.controller.DataController;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerRequestFactory;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.controller.impl.DataControllerResponseImpl;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.dataobject.ResultToJSON;
import com.solvavo.middleware.exceptions.ControllerException;
import com.solvavo.middleware.exceptions.ControllerInitializationException;
import com.solvavo.middleware.exceptions.ExceptionUtil;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.exceptions.ProcessorException;
import com.solvavo.middleware.processor.Processor;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.tenant.TenantBean;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;

/**
 * Objects of this type represent the required input's for an integration
 * service invocation. Objects can be built using {@link ServiceRequestBuilder}
 * 
 */
public class ServiceRequestImpl implements ServiceRequest {

	/**
	 * Filled only by invokeService from the caller request and read by createDCR, so
	 * invokeServiceAndGetResult uses whatever cookies the last invokeService left, or none.
	 */
	private Map<String, Cookie> cookies;
	private DataControllerRequest dcrReq;
	private DataControllerResponse dcrRes;
	private Map<String, Object> inputMap = new HashMap<String, Object>();
	private Map<String, Object> headerMap = new HashMap<String, Object>();
	private Map<String, Object> attributesMap = new HashMap<String, Object>();
	private TenantBean<AppCache> tenantBean;
	private String operation;

	public ServiceRequestImpl(TenantBean<AppCache> tenantBean) {
		this.tenantBean = tenantBean;
	}

	public Map<String, Object> getInputMap() {
		return inputMap;
	}

	public void setInputMap(Map<String, Object> inputMap) {
		this.inputMap = inputMap;
	}

	public Map<String, Object> getHeaderMap() {
		return headerMap;
	}

	public void setHeaderMap(Map<String, Object> headerMap) {
		this.headerMap = headerMap;
	}

	public Map<String, Object> getAttributesMap() {
		return attributesMap;
	}

	public void setAttributesMap(Map<String, Object> attributesMap) {
		this.attributesMap = attributesMap;
	}

	public DataControllerRequest getDCRequest() {
		return dcrReq;
	}

	public void setDcrRequest(DataControllerRequest dcrReq) {
		this.dcrReq = dcrReq;
	}

	public DataControllerResponse getDcrResponse() {
		return dcrRes;
	}

	public void setDcrRes(DataControllerResponse dcrRes) {
		this.dcrRes = dcrRes;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * @return string representation of the Json got from the service.
	 */
	public String invokeServiceAndGetJson() throws MiddlewareException {
		// On the non-pass-through path the response attribute is expected to hold a String;
		// another type fails at this cast.
		return (String) invokeService(false);
	}

	public BufferedHttpEntity invokePassThroughServiceAndGetEntity()
			throws MiddlewareException {
		// The same attribute, fetched on the pass-through path, is expected to be a
		// BufferedHttpEntity.
		return (BufferedHttpEntity) invokeService(true);
	}

	/**
	 * @param typeParser
	 *            This parser converts the service response to the required
	 *            target type.
	 * @return The response of service, passed through the stream parser of
	 *         {@link TypeParser} and then through the given parser.
	 */
	public <R> R invokePassThroughServiceAndGetEntity(
			Function<InputStream, R> typeParser) throws MiddlewareException {
		try {
			// The raw response and the UTF-8 charset name go through the stream parser, and its
			// output is then passed to typeParser; a MobileFabricRuntimeException from either is
			// rethrown as a MiddlewareException with code "14050" and the original message.
			return TypeParser.getStreamParser().andThen(typeParser)
					.apply(invokeService(true), StandardCharsets.UTF_8.name());
		} catch (MobileFabricRuntimeException mfre) {
			throw new MiddlewareException("14050", mfre.getMessage());
		}
	}

	/**
	 * @return {@link Result} object of service
	 */
	public Result invokeServiceAndGetResult() throws MiddlewareException {
		final DataControllerRequest dataControllerRequest;
		if (getDCRequest() != null) {
			// work on a copy of the caller's request
			dataControllerRequest = getDCRequest().clone();
		} else {
			dataControllerRequest = createDCR();

		}
		DataControllerResponse dataControllerResponse = new DataControllerResponseImpl();
		// These values come from the default entries ServiceRequestBuilderImpl.addDefaults puts in
		// the maps; a non-String appID or serviceID input fails at the cast.
		dataControllerRequest.addRequestParam_("appID",
				(String) getInputMap().get("appID"));
		dataControllerRequest.addRequestParam_("serviceID",
				(String) getInputMap().get("serviceID"));
		dataControllerRequest.getHeaderMap().put("X-Kony-API-Version",
				getHeaderMap().get("X-Kony-API-Version"));
		// invoke the service
		DataController dc = DataController.InstanceManager.getInstance();
		try {
			// The processor writes its outcome into the request's "results" attribute, which is
			// read after it returns, not the response.
			Processor processor = dc.getProcessor("ServiceDelegator");
			processor.execute(dataControllerRequest, dataControllerResponse);
		} catch (ProcessorException | ControllerInitializationException e) {
			// Only ProcessorException and ControllerInitializationException are handled here; the
			// error Result goes onto the caller's "results" attribute and the original exception
			// still propagates.
			if (this.getDCRequest() != null) {
				Result result = handleException(dataControllerRequest, e);
				getDCRequest().setAttribute("results", result);
			}
			throw e;
		}
		return (Result) dataControllerRequest.getAttribute("results");
	}

	private <T> T invokeService(Boolean isPassthrough)
			throws MiddlewareException {
		// Captured on every call, so with no caller request the cookies of an earlier call are
		// cleared to null.
		setCookies(getDCRequest() != null ? getDCRequest().getCookies() : null);
		DataControllerRequest dataControllerRequest = createDCR();
		// The attributes map reaches the controller only wrapped in this holder under
		// "requestAttributesHolder".
		RequestAttributesHolder attributesHolder = new RequestAttributesHolder();
		attributesHolder.setAttribMap(getAttributesMap());
		dataControllerRequest.setAttribute("requestAttributesHolder",
				attributesHolder);

		// invoke the service
		DataController dc = DataController.InstanceManager.getInstance();
		// Created before the try so that the catch block has a response to pass to
		// ResultToJSON.convert when processDataRequest fails before returning one.
		DataControllerResponse dataControllerResponse = new DataControllerResponseImpl();
		try {
			dataControllerResponse = dc
					.processDataRequest(dataControllerRequest);
		} catch (ControllerInitializationException | ControllerException e) {
			// The error JSON is stored on the caller request only for non-pass-through calls;
			// pass-through failures just rethrow.
			if (!isPassthrough && getDCRequest() != null) {
				Result result = handleException(dataControllerRequest, e);
				getDCRequest().setAttribute(
						"chunkedresults_json",
						ResultToJSON.convert(result, dataControllerResponse));
			}
			throw e;
		}
		// Unchecked cast: the type is fixed by the calling method's own cast or parser.
		return (T) dataControllerResponse.getAttribute("chunkedresults_json");
	}

	private Map<String, Cookie> getCookies() {
		return cookies;
	}

	private void setCookies(Map<String, Cookie> cookies) {
		this.cookies = cookies;
	}

	/**
	 * Reuses a "ResultOnException" attribute left on the request during processing, otherwise
	 * starts an empty Result, then adds the error attributes of e.
	 */
	private Result handleException(
			DataControllerRequest dataControllerRequest,
			MiddlewareException e) {
		Result result = (Result) (dataControllerRequest
				.getAttribute("ResultOnException") != null ? dataControllerRequest
				.getAttribute("ResultOnException") : new Result());
		ExceptionUtil.addErrorAttributes(result, e);
		return result;
	}

	private DataControllerRequest createDCR() {
		// Built from the current input and header maps and the stored cookies, so changes made to
		// those maps before the call are visible.
		DataControllerRequest dataControllerRequest = DataControllerRequestFactory
				.newInstance(getInputMap(), getHeaderMap(), null, getCookies());
		// Cloned requests in invokeServiceAndGetResult do not pass through here, so they get no
		// tenantBean or app cache attribute from this method.
		dataControllerRequest.setAttribute("tenantBean", tenantBean);
		// Needs a non-null tenantBean, since getAppCache() is called on it.
		dataControllerRequest.setAttribute("appregistry_Cache", tenantBean.getAppCache());
		return dataControllerRequest;
	}
}
