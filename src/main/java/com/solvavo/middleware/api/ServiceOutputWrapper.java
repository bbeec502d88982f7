/*
 * Gives read-only list views over the headers, params, datasets and records of one ServiceOutput.
 * Each getter wraps the output's current list on every call.
 */
package com.solvavo.middleware.api;

import com.solvavo.middleware.registry.vo.Dataset;
import com.solvavo.middleware.registry.vo.Header;
import com.solvavo.middleware.registry.vo.Param;
import com.solvavo.middleware.registry.vo.Record;
import com.solvavo.middleware.registry.vo.ServiceOutput;

import java.util.Collections;
import java.util.List;

public class ServiceOutputWrapper {
	/**
	 * Every getter dereferences this field. If ServiceOutput returns a null list,
	 * Collections.unmodifiableList throws NullPointerException. A returned view also shows later
	 * changes made to the underlying list.
	 */
	private final ServiceOutput serviceOutput;

	public ServiceOutputWrapper(ServiceOutput serviceOutput) {
		this.serviceOutput = serviceOutput;
	}

	public List<Header> getHeaders() {
		return Collections.unmodifiableList(serviceOutput.getHeaders());
	}

	public List<Param> getParams() {
		return Collections.unmodifiableList(serviceOutput.getParams());
	}

	public List<Dataset> getDatasets() {
		return Collections.unmodifiableList(serviceOutput.getDatasets());
	}

	public List<Record> getRecords() {
		return Collections.unmodifiableList(serviceOutput.getRecords());
	}

}
