/*
 * Handles URIs for single objects and for bulk requests. It picks the builder and validator, sets
 * up the request context, and looks up custom processor metadata from the app cache. Context
 * preparation runs the object service steps first, then the setDefaultOperation hook, then the
 * objects-specific step. Subclasses can fill in the default operation through the hook before the
 * objects step runs.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.api.processor.impl.ProcessorInfo;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.request.validator.BulkOperationRequestValidator;
import com.solvavo.middleware.request.validator.ObjectsRequestValidator;
import com.solvavo.middleware.request.validator.RequestValidator;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ObjectsUriContext extends ObjectServiceUriContext {
	
	private static final Logger LOGGER = Logger.getLogger(ObjectsUriContext.class);

	public ObjectsUriContext(String uriParams[]) {
		super(uriParams);
	}

	@Override
	public RequestBuilder getBuilder() {
		return new ObjectRequestBuilder();
	}
	
	@Override
	public RequestValidator getRequestValidator(RequestContext requestContext) {
		// A bulk request gets BulkOperationRequestValidator, and every other request gets
		// ObjectsRequestValidator.
		return requestContext.isBulkRequest() ? new BulkOperationRequestValidator() : new ObjectsRequestValidator();
	}
	
	@Override
	public void prepareRequestContext(HttpServletRequest httpServletRequest, RequestContext requestContext) {
		LOGGER.debug("Inside prepareRequestContext method of ObjectsUriContext class");
		super.prepareRequestContext(httpServletRequest, requestContext);
		// Here the hook does nothing. In OperationsUriContext it takes the operation id from the
		// URI, so this call has to come before prepareRequestContextForObjects.
		setDefaultOperation(requestContext);
		prepareRequestContextForObjects(requestContext);
	}
	
	@Override
	public ProcessorInfo getCustomProcesorInfo(RequestContext requestContext) {
		// Bulk requests never use a custom processor.
		if(requestContext.isBulkRequest()) {
			LOGGER.debug("Found bulk api, so returning processor info as null.");
			return null;
		}
		String objectId = requestContext.getObjectId();
		String verb = requestContext.getDefaultOperation();
		
		AppCache appCache = requestContext.getAppCache();
		// The lookup key is the object id and the verb joined by a colon. Object id "orders" with
		// verb "create" gives "orders:create", looked up for the request's app version.
		return appCache.getProcessorMetadata(requestContext.getAppVersion(), objectId.concat(":").concat(verb));
	}
	
	protected void setDefaultOperation(RequestContext requestContext) {
		// overridden in Operations
	}

}
