/*
 * Writes one binary field of the prepared record through the adapter; the shared handler passes
 * the record it gets back to processResults here.
 */
package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.middleware.exceptions.DataAdapterConnectorException;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Entity;

/**
 * Binary operand that runs the adapter's updateBinary; the Result holds the record and
 * updatedRecords 1.
 */
class UpdateBinaryOperand extends BinaryOperand {

	UpdateBinaryOperand(String fieldName) {
		super(fieldName);
	}

	@Override
	protected void executeStep() throws DataAdapterException {
		// Failures reach execute as the shared handler's stored error and are coded
		// UPDATE_OPERATOR_ERROR when they carry no code.
		getDataAdapterData().getDataAdapter()
				.updateBinary(preparedEntity, fieldName, getDataAdapterData().getContext(), dataAdapterAsyncHandler);
	}

	@Override
	protected void processResults(Entity dataAdapterResult) {
		super.processResults(dataAdapterResult);
		// A null record still gets opstatus 0 and httpStatusCode 200 from the superclass, but no
		// updatedRecords count.
		if (dataAdapterResult != null) {
			setResultParamInt("updatedRecords", "1");
		}
	}

	@Override
	boolean writesBinary() {
		return true;
	}

	@Override
	protected String getOperandName() {
		return "updateBinary";
	}

	@Override
	protected String getErrorCode() {
		return DataAdapterConnectorException.UPDATE_OPERATOR_ERROR;
	}
}
