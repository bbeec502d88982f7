/*
 * Async callback that drives a sequence forward one processor at a time. On success it calls
 * executeAsync on the SequenceImpl stored in the context, passing the sequence name, the processor
 * reference array and the next index, so each completion starts the following processor. Errors
 * skip the remaining processors and go unchanged to the handler held in the parent context.
 */
package com.solvavo.middleware.sequence.impl;

import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.config.DataControllerConfigDocument;
import com.solvavo.middleware.controller.AsyncHandler;
import com.solvavo.middleware.controller.AsyncHandlersChain;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.exceptions.MiddlewareException;

public class SequenceImplAsyncHandler implements AsyncHandler, AsyncHandlersChain {

	SequenceImplAsyncHandler() {
		// Default Implementation
	}

	@Override
	public void onSuccess(DataControllerRequest request, DataControllerResponse response, Context context) {
		// The stored index is unboxed before adding one, so a missing "index" throws; for example,
		// index 0 resumes the sequence at processor 1.
		Context parentContext = (Context) context.get("parentContext");
		((SequenceImpl) context.get("sequenceImpl")).executeAsync((String) context.get("seqName"),
				(DataControllerConfigDocument.DataControllerConfig.SequenceConfiguration.ProcessorRef[]) context.get("processorRefArray"), request, response,
				(Integer) context.get("index") + 1, parentContext);

	}

	@Override
	public void onError(DataControllerRequest request, DataControllerResponse response, MiddlewareException exception,
			Context context) {
		// Unlike the processor handler, the exception is passed on without being wrapped.
		AsyncHandler parentAsyncHandler = getParentHandler((Context) context.get("parentContext"));
		parentAsyncHandler.onError(request, response, exception, (Context) context.get("parentContext"));
	}

	@Override
	public AsyncHandler getParentHandler(Context parentContext) {
		return (AsyncHandler) parentContext.get("handler");
	}

}
