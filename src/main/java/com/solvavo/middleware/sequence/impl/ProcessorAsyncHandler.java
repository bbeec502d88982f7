/*
 * Async callback for a single processor step that reports upward through a chain of Context
 * objects. It reads the parent context stored under "parentContext", takes the handler stored
 * there under "handler", and passes results to that handler together with the parent context.
 * Success is forwarded unchanged. An error is logged and wrapped in a SequenceException that
 * carries the sequence and processor names from the context, plus the original status code, error
 * code and message.
 */
package com.solvavo.middleware.sequence.impl;

import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.controller.AsyncHandler;
import com.solvavo.middleware.controller.AsyncHandlersChain;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.exceptions.SequenceException;

import org.apache.log4j.Logger;

public class ProcessorAsyncHandler implements AsyncHandler, AsyncHandlersChain {

	private static final Logger LOGGER = Logger.getLogger(ProcessorAsyncHandler.class);

	/**
	 * Package-private, so only classes in this package can create it.
	 */
	ProcessorAsyncHandler() {
		// Default Implementation
	}

	@Override
	public void onSuccess(DataControllerRequest request, DataControllerResponse response, Context context) {
		// A context without "parentContext" yields null here and fails in getParentHandler with a
		// NullPointerException.
		Context parentContext = (Context) context.get("parentContext");
		AsyncHandler parentAsyncHandler = getParentHandler(parentContext);
		parentAsyncHandler.onSuccess(request, response, parentContext);
	}

	@Override
	public void onError(DataControllerRequest request, DataControllerResponse response,
			MiddlewareException exception, Context context) {

		Context parentContext = (Context) context.get("parentContext");
		AsyncHandler parentAsyncHandler = getParentHandler(parentContext);
		LOGGER.error(exception.getMessage(), exception);

		// The parent context, not the current one, is passed up so the parent handler reads its
		// own keys.
		parentAsyncHandler.onError(request, response,
				new SequenceException((String) context.get("seqName"), (String) context.get("processorName"),
						exception.getHttpStatusCode(), exception.getErrorCode(), exception.getMessage(), exception),
				parentContext);
	}

	@Override
	public AsyncHandler getParentHandler(Context parentContext) {
		return (AsyncHandler) parentContext.get("handler");

	}

}
