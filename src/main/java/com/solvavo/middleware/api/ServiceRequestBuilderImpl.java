/*
 * Collects inputs, headers, attributes and an optional caller request, and turns them into a
 * ServiceRequestImpl bound to a tenant. build() first writes default entries derived from the
 * OperationData into the input and header maps, then hands the maps and the request to the new
 * object. The maps are passed by reference, not copied, so a map a caller supplies is changed by
 * build() and shared with every request built from this builder.
 */
package com.solvavo.middleware.api;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.tenant.TenantBean;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the main implementation class of {@link ServiceRequestBuilder}
 * 
 */
public class ServiceRequestBuilderImpl implements ServiceRequestBuilder {

	private DataControllerRequest dcRequest;
	private OperationData operationData;
	/**
	 * Empty defaults let build() work even when no with* method is called.
	 */
	private Map<String, Object> inputMap = new HashMap<String, Object>();
	private Map<String, Object> headerMap = new HashMap<String, Object>();
	private Map<String, Object> attributesMap = new HashMap<String, Object>();
	private TenantBean<AppCache> tenantBean;

	public ServiceRequestBuilderImpl(OperationData operationData,
			TenantBean<AppCache> tenantBean) {
		this.operationData = operationData;
		this.tenantBean = tenantBean;
	}

	public ServiceRequestBuilder withDCRRequest(DataControllerRequest dcrReq) {
		dcRequest = dcrReq;
		return this;
	}

	public ServiceRequestBuilder withInputs(Map<String, Object> inputMap) {
		// Passing null keeps the current map; a non-null map is stored as is, so the defaults are
		// later written into the caller's own map.
		this.inputMap = inputMap != null ? inputMap : this.inputMap;
		return this;
	}

	public ServiceRequestBuilder withHeaders(Map<String, Object> headerMap) {
		this.headerMap = headerMap != null ? headerMap : this.headerMap;
		return this;
	}

	public ServiceRequestBuilder withAttributes(
			Map<String, Object> attributesMap) {
		this.attributesMap = attributesMap != null ? attributesMap
				: this.attributesMap;
		return this;
	}

	public DataControllerRequest getDCRequest() {
		return dcRequest;
	}

	public Map<String, Object> getInputMap() {
		return inputMap;
	}

	public Map<String, Object> getHeaderMap() {
		return headerMap;
	}

	public Map<String, Object> getAttributesMap() {
		return attributesMap;
	}

	/**
	 * Calling build() again puts the defaults into the same maps once more, and every request
	 * returned shares those maps.
	 */
	public ServiceRequest build() {
		ServiceRequestImpl integrationRequest = new ServiceRequestImpl(
				tenantBean);
		// Defaults overwrite caller entries with the same key, e.g. a caller's "channel" value is
		// replaced by "rc".
		addDefaults();
		integrationRequest.setInputMap(getInputMap());
		integrationRequest.setHeaderMap(getHeaderMap());
		integrationRequest.setAttributesMap(getAttributesMap());
		integrationRequest.setDcrRequest(getDCRequest());
		return integrationRequest;
	}

	private void addDefaults() {
		// add default input values
		getInputMap().put("appID", operationData.getServiceId());
		getInputMap().put("serviceID", operationData.getOperationId());
		getInputMap().put("channel", "rc");
		getInputMap().put("current_appID", operationData.getServiceId());
		getInputMap().put("current_serviceID", operationData.getOperationId());
		getInputMap().put("curent_apiVersion", operationData.getVersion());
		// add default headers
		getHeaderMap().put("X-Kony-API-Version", operationData.getVersion());
	}
}
