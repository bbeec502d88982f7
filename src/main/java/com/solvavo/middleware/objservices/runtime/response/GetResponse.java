/*
 * Holds the result of a get or download step: a map of response data, flags for further changes
 * and continued download, an error message, the last invocation result, a batch size and a running
 * record count. It is plain mutable state with no checks in its setters.
 */
package com.solvavo.middleware.objservices.runtime.response;

import java.util.HashMap;
import java.util.Map;

public class GetResponse {
	
	
	
	/**
	 * Starts as an empty map; the setter replaces the reference with the one passed in.
	 */
	private Map<String,Object> responseMap = new HashMap<String, Object>();
	private boolean hasMoreChangesAvailable = false;
	private String errMessage = null;
	private Object lastInvocationResult = null;
	/**
	 * Stays -1 until a batch size is set.
	 */
	private int batchSize = -1;
	private boolean isContinueDownload = false;
	/**
	 * Starts at 0 and changes only through updateTotalRecords.
	 */
	private int totalRecords;

	public Map<String, Object> getResponseMap() {
		return responseMap;
	}

	public void setResponseMap(Map<String, Object> responseMap) {
		this.responseMap = responseMap;
	}

	public boolean isHasMoreChangesAvailable() {
		return hasMoreChangesAvailable;
	}

	public void setHasMoreChangesAvailable(boolean hasMoreChangesAvailable) {
		this.hasMoreChangesAvailable = hasMoreChangesAvailable;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}

	public Object getLastInvocationResult() {
		return lastInvocationResult;
	}

	public void setLastInvocationResult(Object lastInvocationResult) {
		this.lastInvocationResult = lastInvocationResult;
	}

	public int getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	public boolean isContinueDownload() {
		return isContinueDownload;
	}

	public void setContinueDownload(boolean isContinueDownload) {
		this.isContinueDownload = isContinueDownload;
	}

	/**
	 * Adds to the running total rather than replacing it: 50 then 30 gives 80. Negative input
	 * lowers it, and a sum past the int range wraps.
	 */
	public void updateTotalRecords(int records) {
		this.totalRecords += records;
	}

	public int getTotalRecords() {
		return this.totalRecords;
	}

}
