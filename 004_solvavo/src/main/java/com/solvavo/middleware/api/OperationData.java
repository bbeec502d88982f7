package com.solvavo.middleware.api;

/**
 * Identifies one operation to invoke: the service (app) id, the operation id (the integration
 * operation, or the object operation when objectId is set), the object id of an object service and
 * the version. Built by {@link OperationDataBuilder}; for an integration operation it also carries
 * a read-only view of the operation's configured output.
 */
public class OperationData {

	private String serviceId;
	private String operationId;
	private String objectId;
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

	/**
	 * @return the configured output of the integration operation, null for an object service or
	 *         when the operation could not be validated
	 */
	public ServiceOutputWrapper getServiceOutputWrapper() {
		return serviceOutputWrapper;
	}

	public void setServiceOutputWrapper(ServiceOutputWrapper serviceOutputWrapper) {
		this.serviceOutputWrapper = serviceOutputWrapper;
	}
}
