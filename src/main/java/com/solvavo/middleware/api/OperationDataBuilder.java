package com.solvavo.middleware.api;

import com.solvavo.middleware.registry.AppRegistryException;

/**
 * Builds the {@link OperationData} of an operation, validating that the operation exists in the
 * app cache.
 */
public interface OperationDataBuilder {

	OperationDataBuilder withServiceId(String serviceId);

	OperationDataBuilder withOperationId(String operationId);

	OperationDataBuilder withObjectId(String objectId);

	OperationDataBuilder withVersion(String version);

	/**
	 * @throws AppRegistryException when the operation is not found or not valid
	 */
	OperationData build() throws AppRegistryException;

	/**
	 * Like {@link #build()}, but a validation failure is only logged.
	 */
	OperationData buildQuietly();
}
