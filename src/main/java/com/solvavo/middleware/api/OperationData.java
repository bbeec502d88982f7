/*
 * Mutable holder of the ids that name one operation; every field stays null until set.
 */
package com.solvavo.middleware.api;

/**
 * Identifies one operation to invoke: service (app) id, operation id, object id and version.
 */
public class OperationData {

	private String serviceId;
	private String operationId;
	/**
	 * ServicesManager builds an object request only when this is not null.
	 */
	private String objectId;
	/**
	 * A null version makes ObjectServiceRequestBuilderImpl use the object service's runtime
	 * version.
	 */
	private String version;
	private ServiceOutputWrapper serviceOutputWrapper;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getOperationId() {
		return operationId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setServiceOutputWrapper(ServiceOutputWrapper serviceOutputWrapper) {
		this.serviceOutputWrapper = serviceOutputWrapper;
	}
}
