/*
 * Builds an OperationData that names a service, operation, optional object and version, and
 * validates it before returning it. The fluent with* methods only store fields. build() copies
 * those fields into the result, then validates them through a RequestContext made from the same
 * fields plus the app cache. A non-null objectId takes the object-service validator. Any other
 * request takes the integration validator and also attaches the operation's service output
 * metadata. buildQuietly() runs the same steps but, when they fail, returns the four fields
 * without that metadata.
 */
package com.solvavo.middleware.api;

import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.request.builder.RequestContext;
import com.solvavo.middleware.request.validator.IntegrationRequestValidator;
import com.solvavo.middleware.request.validator.ObjectServiceRequestValidator;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import org.apache.log4j.Logger;

/**
 * This is the main implementation class of {@link OperationDataBuilder}
 * 
 */
public class OperationDataBuilderImpl implements OperationDataBuilder {

	private static final Logger LOGGER = Logger
			.getLogger(OperationDataBuilderImpl.class);

	/**
	 * Handed to every RequestContext, and used to resolve a runtime version when no version was
	 * given.
	 */
	private AppCache appCache;

	private String serviceId;

	private String version;

	private String operationId;

	private String objectId;

	/**
	 * Set only through the deprecated withOperation; when non-null, its enum name becomes the
	 * context's default operation.
	 */
	private OperationsEnum operation;

	public OperationDataBuilderImpl(AppCache appCache) {
		this.appCache = appCache;
	}

	@Override
	public OperationDataBuilder withServiceId(String serviceId) {
		this.serviceId = serviceId;
		return this;
	}

	@Override
	public OperationDataBuilder withOperationId(String operationId) {
		this.operationId = operationId;
		return this;
	}

	@Override
	public OperationDataBuilder withObjectId(String objectId) {
		this.objectId = objectId;
		return this;
	}

	@Deprecated
	public OperationDataBuilder withOperation(OperationsEnum operation) {
		this.operation = operation;
		return this;
	}

	public String getVersion() {
		return version;
	}

	@Deprecated
	public String getVerison() {
		return getVersion();
	}

	@Override
	public OperationDataBuilder withVersion(String appVersion) {
		this.version = appVersion;
		return this;
	}

	@Deprecated
	public OperationDataBuilder withVerison(String appVersion) {
		return withVersion(appVersion);
	}

	/**
	 * The result keeps the version exactly as given, possibly null, while validation uses the
	 * resolved version from getVersionInternal; a validation failure throws, so nothing is
	 * returned.
	 */
	public OperationData build() throws AppRegistryException {
		LOGGER.debug("Inside build()");
		OperationData operationData = new OperationData();
		operationData.setServiceId(this.serviceId);
		operationData.setOperationId(this.operationId);
		operationData.setObjectId(this.objectId);
		operationData.setVersion(this.version);
		// Any non-null objectId picks the object-service path, whatever operationId holds.
		if (!isObjectService()) {
			// Validate the request
			RequestContext rc = getRequestContext();
			new IntegrationRequestValidator().validateRequest(rc);
			// The metadata is read from the same context object the validator received, so this
			// path needs rc reused rather than a fresh getRequestContext().
			ServiceOutputWrapper serviceOutputWrapper = new ServiceOutputWrapper(
					rc.getAppMetadata()
							.getServiceMetadata(this.operationId).getService()
							.getServiceOutput());
			operationData.setServiceOutputWrapper(serviceOutputWrapper);
		} else {
			// Validate the request
			new ObjectServiceRequestValidator()
					.validateRequest(getRequestContext());
		}
		return operationData;
	}

	/**
	 * Catches every Exception, including runtime failures from the metadata lookup, so callers
	 * must cope with an OperationData that carries no ServiceOutputWrapper.
	 */
	@Override
	public OperationData buildQuietly() {
		LOGGER.debug("Inside buildQuietly()");
		try {
			return build();
		} catch (Exception e) {
			LOGGER.error("Error while validating service details", e);
			// fallback to default response without ServiceOutputWrapper
			OperationData operationData = new OperationData();
			operationData.setServiceId(this.serviceId);
			operationData.setOperationId(this.operationId);
			operationData.setObjectId(this.objectId);
			operationData.setVersion(this.version);
			return operationData;
		}
	}

	/**
	 * Field names shift here: the builder's serviceId becomes the context app id and operationId
	 * becomes the context service id.
	 */
	private RequestContext getRequestContext() {
		RequestContext requestContext = new RequestContext();
		requestContext.setAppId(this.serviceId);
		requestContext.setServiceId(this.operationId);
		requestContext.setApiVersion(getVersionInternal());
		requestContext.setObjectId(this.objectId);
		if (this.operation != null) {
			requestContext.setDefaultOperation(this.operation.name());
		}
		requestContext.setAppCache(appCache);
		return requestContext;
	}

	/**
	 * An explicit version wins; otherwise the runtime version for serviceId is looked up in the
	 * app cache, e.g. version null with serviceId "A" resolves from A's cache entry.
	 */
	private String getVersionInternal() {
		return this.version != null ? this.version : MiddlewareUtils
				.getRuntimeVersion(appCache, serviceId);
	}

	private boolean isObjectService() {
		return this.objectId != null;
	}

}
