package com.solvavo.middleware.appservices.servlet;

import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.request.builder.InputPayloadMetadata;
import com.solvavo.middleware.request.builder.ObjectServiceRequestData;
import com.solvavo.middleware.request.parser.RequestData;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * A {@link RequestExecutor} implementation to handle the general AppService
 * requests.
 * 
 *
 */
public class ObjectRequestExecutor implements RequestExecutor {

	private static final Logger LOGGER = Logger.getLogger(ObjectRequestExecutor.class);

	private static ObjectRequestExecutor requestExecutor = null;

	/**
	 * One stateless handler serves every request. Per-request state travels in the Context built
	 * by getContext.
	 */
	private static final ObjectRequestExecAsyncHandler objectRequestAsyncHandler = new ObjectRequestExecAsyncHandler();

	/**
	 * Gets an instance of <code>ObjectRequestExecutor</code>.
	 * 
	 * @return An instance of <code>ObjectRequestExecutor</code>.
	 */
	public static ObjectRequestExecutor getInstance() {
		// Created on first call and reused afterwards.
		if (requestExecutor == null) {
			requestExecutor = new ObjectRequestExecutor();
		}
		return requestExecutor;
	}

	/**
	 * Executes the request of a generic request executor. It gets an asynchronous context,
     * then get the processor of uploadrequest and process data with it.
	 * <p>
	 * 
	 * @param requestWrapper
	 *            The {@link HttpServletRequest} encapsulating the user request.
	 * @param resp
	 *            The {@link HttpServletResponse} encapsulating the response to
	 *            the user.
	 * @throws ServletException
	 */
	@Override
	public void executeRequest(HttpServletRequest requestWrapper, HttpServletResponse resp) throws ServletException {
		RequestData requestData = (ObjectServiceRequestData) requestWrapper.getAttribute("requestdata");
		// Single-slot holder the async handler fills on failure. Together with the latch it
		// carries the outcome back from the processing thread.
		ServletException[] exception = new ServletException[1];
		CountDownLatch latch = new CountDownLatch(1);
		Context context = getContext(requestData, exception, latch);
		try {
			InputPayloadMetadata payloadMetadata = requestData.getInputPayloadMetadata();
			// The payload metadata must carry request, response and request data before the
			// processing strategy runs.
			payloadMetadata.setHttpServletRequest(requestWrapper);
			payloadMetadata.setHttpServletResponse(resp);
			payloadMetadata.setRequestData(requestData);
			requestData.getRequestProcessingStrategy().process(payloadMetadata, context);
		} catch (Exception e) {
			throw new ServletException(e);
		}
		// Waits at most five minutes; a timeout or an interrupt fails the request.
		waitForResults(latch);
		if (exception[0] != null) {
			LOGGER.error("caught error ", exception[0]);
			throw exception[0];
		}
	}

	/**
	 * @param requestData
	 * @param exception
	 * @param latch
	 * @return
	 */
	protected Context getContext(RequestData requestData,
			ServletException[] exception, CountDownLatch latch) {
		// The keys "exception", "latch", "handler" and "appMetadata" are read by the handlers, so
		// renaming them breaks ObjectRequestExecAsyncHandler.
		Context context = new Context();
		context.put("exception", exception);
		context.put("latch", latch);
		context.put("handler", objectRequestAsyncHandler);
		context.put("appMetadata", requestData.getAppMetadata());
		return context;
	}

	/**
	 * @param latch
	 * @throws ServletException when the operation does not finish within five minutes or the wait is interrupted
	 */
	protected void waitForResults(CountDownLatch latch) throws ServletException {
		LOGGER.debug("Submitted the operation and waiting for results.");
		try {
			if (!latch.await(5L, TimeUnit.MINUTES)) {
				throw new ServletException("The operation did not finish within five minutes");
			}
		} catch (InterruptedException e) {
			LOGGER.error("Failed executing the operation", e);
			Thread.currentThread().interrupt();
			throw new ServletException(e);
		}
	}
}
