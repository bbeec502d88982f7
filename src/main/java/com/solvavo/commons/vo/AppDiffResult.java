/*
 * Holds a Blob together with the timestamp that a caller should use as the filter on its next
 * query. Both values are set through the constructor and can be replaced through setters, with no
 * null checks.
 */
package com.solvavo.commons.vo;

import java.sql.Blob;
import java.sql.Timestamp;

public class AppDiffResult {

	private Blob blob;
	/**
	 * Only stored here, never derived.
	 */
	private Timestamp nextTimeStampToBeUsedInFilter;

	public AppDiffResult(Blob blob, Timestamp nextTimeStampToBeUsedInFilter) {
		this.blob = blob;
		this.nextTimeStampToBeUsedInFilter = nextTimeStampToBeUsedInFilter;
	}

	public Blob getBlob() {
		return blob;
	}

	public void setBlob(Blob blob) {
		this.blob = blob;
	}

	public Timestamp getNextTimeStampToBeUsedInFilter() {
		return nextTimeStampToBeUsedInFilter;
	}

	public void setNextTimeStampToBeUsedInFilter(Timestamp nextTimeStampToBeUsedInFilter) {
		this.nextTimeStampToBeUsedInFilter = nextTimeStampToBeUsedInFilter;
	}
}
