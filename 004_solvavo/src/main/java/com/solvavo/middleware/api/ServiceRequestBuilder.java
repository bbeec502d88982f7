package com.solvavo.middleware.api;

import com.solvavo.middleware.controller.DataControllerRequest;

import java.util.Map;

/**
 * Collects the inputs, headers and attributes of an invocation of the operation given by an
 * {@link OperationData} and builds the {@link ServiceRequest}.
 */
public interface ServiceRequestBuilder {

	/**
	 * The request of the calling code; its cookies are passed on and errors are reported on it.
	 */
	ServiceRequestBuilder withDCRRequest(DataControllerRequest dcrReq);

	ServiceRequestBuilder withInputs(Map<String, Object> inputMap);

	ServiceRequestBuilder withHeaders(Map<String, Object> headerMap);

	ServiceRequestBuilder withAttributes(Map<String, Object> attributesMap);

	ServiceRequest build();
}
