package com.solvavo.middleware.api.processor.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solvavo.middleware.api.processor.FabricRequestChain;
import com.solvavo.middleware.api.processor.PayloadHandler;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.appservices.custom.processors.exception.FabricCustomCodeException;
import com.solvavo.middleware.common.objectservice.ObjectServicePostProcessor;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * The rest of a request after its request processor: the filter chain (the operation, whose JSON
 * answer goes to the response payload handler), then the response processor, if any. The response
 * processor runs only on an answer that did not fail (a payload whose "opstatus", if it has one, is
 * 0); when it throws, the answer becomes the error JSON of code 16001.
 */
public class FabricRequestChainImpl implements FabricRequestChain {

	private static final Logger LOGGER = Logger.getLogger(FabricRequestChainImpl.class);

	private final HttpServletRequest request;

	private final HttpServletResponse response;

	private final FilterChain filterChain;

	private final FabricRequestManager requestManager;

	private final FabricResponseManager responseManager;

	private final ObjectServicePostProcessor postProcessor;

	public FabricRequestChainImpl(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain,
			FabricRequestManager requestManager, FabricResponseManager responseManager,
			ObjectServicePostProcessor postProcessor) {
		this.request = request;
		this.response = response;
		this.filterChain = filterChain;
		this.requestManager = requestManager;
		this.responseManager = responseManager;
		this.postProcessor = postProcessor;
	}

	/**
	 * @throws UncheckedIOException or IllegalStateException (carrying the ServletException) when the
	 *             filter chain fails
	 */
	@Override
	public void execute() {
		try {
			filterChain.doFilter(request, response);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (ServletException e) {
			throw new IllegalStateException(e);
		}
		PayloadHandler payloadHandler = responseManager.getPayloadHandler();
		if (postProcessor == null || !isSuccessfulAnswer(payloadHandler.getPayloadAsJson())) {
			return;
		}
		String processorName = postProcessor.getClass().getName();
		try {
			LOGGER.debug("Executing response processor " + processorName);
			postProcessor.execute(requestManager, responseManager);
		} catch (Throwable th) {
			LOGGER.error(String.format("Exception while executing response processor [%s]", processorName), th);
			FabricCustomCodeException error = new FabricCustomCodeException(
					FabricCustomCodeException.RESPONSE_PROCESSOR_EXECUTION_FAILED,
					FabricCustomCodeException.getErrorMessage(FabricCustomCodeException.RESPONSE_PROCESSOR_EXECUTION_FAILED,
							processorName));
			payloadHandler.updatePayloadAsJson(JsonParser.parseString(ObjectServiceUtil.getErrorMsgByMiddlewareException(error)));
		}
	}

	private static boolean isSuccessfulAnswer(JsonElement payload) {
		if (payload == null || payload.isJsonNull()) {
			return false;
		}
		if (!payload.isJsonObject()) {
			return true;
		}
		JsonElement opstatus = payload.getAsJsonObject().get("opstatus");
		return opstatus == null || !opstatus.isJsonPrimitive() || "0".equals(opstatus.getAsString());
	}
}
