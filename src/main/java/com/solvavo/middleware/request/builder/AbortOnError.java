/*
 * Rejects every row that comes after a failed record in the same batch. Each rejected row is
 * written to the response as failed, with a message that cites the row id of the last failure.
 * processFailedResponse stores the failing row. canProcessRequest later reads that stored row
 * through getLastFailedrecord to build its message.
 */
package com.solvavo.middleware.request.builder;

import com.google.gson.JsonObject;
import com.solvavo.middleware.common.MWProperties;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class AbortOnError extends AbstractAbortPolicy {
	private static final Logger LOGGER = Logger.getLogger(AbortOnError.class);
	@Override
	public boolean canProcessRequest(ObjectServiceResponseData objectServiceResponseData, Row currentRow) {
		LOGGER.debug("Entered into canProcessRequest().");
		// Once any record has failed, each later row is recorded as failed instead of processed,
		// and false tells the caller to skip it.
		if(objectServiceResponseData.isAnyRecordFailed()) {
			RowMetadata metadata = objectServiceResponseData.getLastFailedrecord().getMetadata();
			Object rowId = metadata.getRowId();
			// MessageFormat places the failed row's id into the template's first placeholder.
			String errorMessage = MessageFormat.format(MWProperties.getInstance().getErrorMessage("client_row_entity_abortonerorr_msg"), rowId);
			JsonObject responseJson = RowUtil.getFailedErrorJson(objectServiceResponseData,	currentRow, errorMessage,	14052L);
			objectServiceResponseData.updateResponseRecordsAndIncrementFailureCount(responseJson, currentRow.getMetadata().getObjectName());
			return false;
		}
		return true;
	}

	@Override
	public void processFailedResponse(ObjectServiceResponseData objectServiceResponseData, Row requestRow) {
		LOGGER.debug("Entered into processFailedResponse().");
		// This row is stored before the response is built, so that later canProcessRequest calls
		// can cite its row id.
		objectServiceResponseData.setLastFailedRecord(requestRow);
		JsonObject responseJson = RowUtil.getFailedErrorJson(objectServiceResponseData, requestRow, requestRow.getMetadata().getErrMsg(),
				requestRow.getMetadata().getOpstatus());
		objectServiceResponseData.updateResponseRecordsAndIncrementFailureCount(responseJson, requestRow.getMetadata().getObjectName());
	}
}
