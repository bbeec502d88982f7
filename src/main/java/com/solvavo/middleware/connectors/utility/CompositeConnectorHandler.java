package com.solvavo.middleware.connectors.utility;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.dataobject.Dataset;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Record;
import com.solvavo.middleware.dataobject.Result;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/*
 * Middleware CompositeService Handler class.
 */


/**
 * This is a Service orchestration Util class. By default this is used to
 * handle the Middleware composite/looping  service functionality
 * 
 */
public final class CompositeConnectorHandler extends OrchestrationServiceHandler {

	/**
	 * Private constructor, only static methods are used
	 */
	private CompositeConnectorHandler() {

	}
	
	/**
	 * 
	 * This method adds failed op status and error message in final result
	 * 
	 * @param finalResult
	 */
	public static void addFailedopstatusForCompositeService(Result finalResult) {
		 // Uses the shared failure opstatus, with a message naming the composite service.
		 OrchestrationServiceHandler.addFailedopstatusForOrchestrationService(finalResult,
				"One or more of the services failed in composite service.");
	}
	
	/**
	 * This method is used to update given request with the records. Moreover,
	 * in-case if "Record" contains any "dataset" objects, this method will call
	 * "datasetToRequestParam", which is responsible to convert the the
	 * "dataset" types to request parameters
	 * 
	 * @param recordsList
	 * @param request
	 */
	public static void recordsToRequestParam(List<Record> recordsList, DataControllerRequest request) {
		// Walks depth first. For each record, its own params go in first, then the records inside
		// its datasets, then its nested records, to any depth.
		for (Record record : recordsList) {
			paramsToRequestParam(record.getAllParams(), request);
			datasetToRequestParam(record.getAllDatasets(), request);
			recordsToRequestParam(record.getAllRecords(), request);
		}
	}

	/**
	 * This method is used to update given request with given param lists
	 * 
	 * @param paramList
	 * @param request
	 */
	public static void paramsToRequestParam(List<Param> paramList, DataControllerRequest request) {
		for (Param param : paramList) {
			request.addRequestParam_(param.getName(), param.getValue());
		}
	}

	/**
	 * This method is used to update the request with given "dataset" field type
	 * 
	 * @param datasets
	 * @param request
	 */
	public static void datasetToRequestParam(List<Dataset> datasets, DataControllerRequest request) {
		// Null datasets and datasets with no records are skipped. Only a dataset's records are
		// copied, never params held directly on the dataset.
		for (Dataset dataset : datasets) {
			if (dataset != null && dataset.getAllRecords().size() > 0) {
				recordsToRequestParam(dataset.getAllRecords(), request);
			}
		}
	}

	/**
	 * This method merges the params from given record to existRecord
	 * 
	 * @param existRecord
	 * @param record
	 */
	public static void mergeRecords(Record existRecord, Record record) {
		// A non-blank existing value is never overwritten. Absent params are added, and blank ones
		// (null, empty or whitespace) take the incoming value. Example: existing a="" and b="1",
		// incoming a="x", b="2", c="3" gives a="x", b="1", c="3".
		for (Param param : record.getAllParams()) {
			Param existParam = existRecord.getParam(param.getName());
			if (existParam == null) {
				existRecord.addParam(param);
			} else if (StringUtils.isBlank(existParam.getValue())) {
				existParam.setValue(param.getValue());
			}
		}
	}
}
