/*
 * Callbacks that report the outcome of an asynchronous object-service operation to the thread that
 * is waiting for it. Both callbacks communicate through the Context: "exception" is a one-element
 * ServletException array and "latch" is a CountDownLatch, so the caller must put both under
 * exactly these keys. On success the response is logged and passed to the payload handler; any
 * failure is stored in the array slot. Each path counts the latch down, so the waiting thread can
 * resume and then inspect the slot.
 */
package com.solvavo.middleware.appservices.servlet;

import com.solvavo.middleware.appservices.common.dataaccess.exception.DataAccessException;
import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.request.builder.ObjectServiceResponseData;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.util.concurrent.CountDownLatch;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * A handler to handle the response of various App services operations. 
 *
 */
public class ObjectRequestExecAsyncHandler implements AppServicesAsyncHandler<ObjectServiceResponseData>{

    private static final Logger LOGGER = Logger.getLogger(ObjectRequestExecAsyncHandler.class);

    /**
     * Package-private, so instances can be created only within this package.
     */
    ObjectRequestExecAsyncHandler() {
        super();
    }

    /* (non-Javadoc)
     * @see com.solvavo.middleware.appservices.servlet.AppServicesAsyncHandler#onSuccess(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.lang.Object, com.solvavo.middleware.config.Context)
     */
    @Override
    public void onSuccess(HttpServletRequest request, HttpServletResponse response, ObjectServiceResponseData objectServiceResponseData, Context context) {
    	LOGGER.debug("Inside onSuccess. Storing the result into response wrapper.");
    	try {
        	// The response is logged as a device response before it is added to the payload
        	// handler, so it is logged even if adding it fails.
        	MiddlewareUtils.logDeviceResponse(request, objectServiceResponseData.getResposne(), true);
    		ObjectServiceUtil.addResponseToPayloadHandlerIfExists(request, response, objectServiceResponseData.getResposne());
		} catch (Exception e) {
			// The failure goes into the shared slot instead of being thrown, because the waiting
			// thread, not this callback, reports it to the client.
			DataAccessException dae = new DataAccessException(e);
			ServletException[] exception = (ServletException[]) context.get("exception");
			exception[0] = new ServletException(dae);
			// The finally block still runs after this return, so the latch is released on the
			// failure path too.
			return;
		} finally {
			((CountDownLatch)context.get("latch")).countDown();
		}
    }

    /* (non-Javadoc)
     * @see com.solvavo.middleware.appservices.servlet.AppServicesAsyncHandler#onError(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.lang.Exception, com.solvavo.middleware.config.Context)
     */
    @Override
    public void onError(HttpServletRequest request, HttpServletResponse response, Exception e, Context context) {
        // Overwrites anything already in the slot, then releases the waiting thread.
        ServletException[] exception = (ServletException[]) context.get("exception");
        exception[0] = new ServletException(e);
        ((CountDownLatch) context.get("latch")).countDown();
    }
}
