package com.solvavo.middleware.appservices.servlet;

import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.exceptions.ObjectServicesException;
import com.solvavo.middleware.objservices.runtime.request.cache.DatabaseUploadCacheImpl;
import com.solvavo.middleware.objservices.runtime.request.cache.UploadCache;
import com.solvavo.middleware.objservices.runtime.request.cache.UploadCacheService;
import com.solvavo.middleware.request.builder.ObjectServiceRequestData;
import com.solvavo.middleware.request.builder.ObjectServiceResponseData;
import com.solvavo.middleware.request.parser.RequestData;
import com.solvavo.middleware.tenant.TenantBean;
import com.solvavo.middleware.utilities.MiddlewareUtils;
import com.solvavo.middleware.utilities.TenantUtilities;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Runs a bulk upload of an app with the upload cache on, keyed by the upload checksum: an upload
 * already answered is answered again with the stored response without running; one still running
 * is waited for. Otherwise the upload runs as ObjectRequestExecutor runs it and its response (or
 * its error, flagged as such) is stored. An upload without a response after the executor's wait
 * is removed from the cache, so that it can run again.
 */
public class CachedObjectRequestExecutor extends ObjectRequestExecutor {

	private static final Logger LOGGER = Logger.getLogger(CachedObjectRequestExecutor.class);

	/** Request attribute under which the response of the upload is kept for the cache. */
	private static final String UPLOAD_RESPONSE = "uploadCacheResponse";

	/** How long an upload may run, as long as the executor waits for it. */
	private static final long MAX_WAIT_MILLIS = 5L * 60L * 1000L;

	private static final long POLL_MILLIS = 1000L;

	private static final CachedObjectRequestExecutor INSTANCE = new CachedObjectRequestExecutor();

	public static CachedObjectRequestExecutor getInstance() {
		return INSTANCE;
	}

	/**
	 * A failure of the cache database fails the request with 500212.
	 */
	@Override
	public void executeRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		ObjectServiceRequestData requestData = (ObjectServiceRequestData) request.getAttribute("requestdata");
		String hash = requestData.getUploadChecksum();
		TenantBean<?> tenantBean = TenantUtilities.getTenantBeanFromRequest(request);
		UploadCacheService uploadCache = new DatabaseUploadCacheImpl(tenantBean != null ? tenantBean.getSchemaName() : null);
		try {
			UploadCache cached = getFinishedEntry(uploadCache, hash);
			if (cached != null) {
				LOGGER.debug("Answering the upload " + hash + " from the upload cache");
				answerFromCache(request, response, cached);
				return;
			}
			long hitTime = System.currentTimeMillis();
			uploadCache.insertRequestToCache(hash, hitTime);
			try {
				super.executeRequest(request, response);
			} catch (ServletException e) {
				uploadCache.updateResponseToCache(hash, getErrorResponse(e), true, hitTime);
				throw e;
			}
			Object uploadResponse = request.getAttribute(UPLOAD_RESPONSE);
			if (uploadResponse != null) {
				uploadCache.updateResponseToCache(hash, uploadResponse, false, hitTime);
			} else {
				uploadCache.deleteCacheOnMaxWaitTimeExceeded(hash, hitTime);
			}
		} catch (MiddlewareException | ObjectServicesException e) {
			throw new ServletException(new MiddlewareException("500212", e.getMessage(), 500, e));
		}
	}

	/**
	 * The handler of the upload also keeps its response on the request for the cache.
	 */
	@Override
	protected Context getContext(RequestData requestData, ServletException[] exception, CountDownLatch latch) {
		Context context = super.getContext(requestData, exception, latch);
		@SuppressWarnings("unchecked")
		AppServicesAsyncHandler<ObjectServiceResponseData> handler =
				(AppServicesAsyncHandler<ObjectServiceResponseData>) context.get("handler");
		context.put("handler", new AppServicesAsyncHandler<ObjectServiceResponseData>() {
			@Override
			public void onSuccess(HttpServletRequest request, HttpServletResponse response,
					ObjectServiceResponseData responseData, Context handlerContext) {
				request.setAttribute(UPLOAD_RESPONSE, responseData.getResposne());
				handler.onSuccess(request, response, responseData, handlerContext);
			}

			@Override
			public void onError(HttpServletRequest request, HttpServletResponse response, Exception e,
					Context handlerContext) {
				handler.onError(request, response, e, handlerContext);
			}
		});
		return context;
	}

	/**
	 * The entry of the hash once it has a response; null when there is none, or when the upload
	 * of the entry has run longer than the maximum wait (the entry is then removed).
	 */
	private static UploadCache getFinishedEntry(UploadCacheService uploadCache, String hash)
			throws MiddlewareException, ServletException {
		UploadCache cached = uploadCache.getResponseFromCache(hash);
		while (cached != null && cached.getResponse() == null) {
			if (System.currentTimeMillis() - cached.getFirstHitTime() > MAX_WAIT_MILLIS) {
				uploadCache.deleteCacheOnMaxWaitTimeExceeded(hash, cached.getFirstHitTime());
				return null;
			}
			try {
				Thread.sleep(POLL_MILLIS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ServletException(e);
			}
			cached = uploadCache.getResponseFromCache(hash);
		}
		return cached;
	}

	/**
	 * A stored error is written as it is; a stored response is answered as the upload answered it.
	 */
	private static void answerFromCache(HttpServletRequest request, HttpServletResponse response, UploadCache cached)
			throws ServletException {
		try {
			if (cached.isErrorResponse()) {
				ObjectServiceUtil.sendResponse(cached.getResponse(), response);
			} else {
				MiddlewareUtils.logDeviceResponse(request, cached.getResponse(), true);
				ObjectServiceUtil.addResponseToPayloadHandlerIfExists(request, response, cached.getResponse());
			}
		} catch (IOException e) {
			throw new ServletException(e);
		}
	}

	/**
	 * The error JSON the servlet answers the failure with: that of the MiddlewareException it
	 * carries, else code 10002.
	 */
	private static String getErrorResponse(ServletException e) {
		Throwable cause = e.getCause();
		while (cause != null && !(cause instanceof MiddlewareException)) {
			cause = cause.getCause();
		}
		MiddlewareException error = cause != null ? (MiddlewareException) cause
				: new MiddlewareException("10002", String.valueOf(e.getMessage()), e);
		return ObjectServiceUtil.getErrorMsgByMiddlewareException(error);
	}
}
