package com.solvavo.middleware.api;

import java.util.Map;

/**
 * Collects the inputs of an invocation of the operation of an {@link OperationData} and builds the
 * {@link ServiceRequest}.
 */
public interface ServiceRequestBuilder {

	ServiceRequestBuilder withInputs(Map<String, Object> inputMap);

	ServiceRequest build();
}
