package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.middleware.exceptions.DataAdapterConnectorException;
import com.wellato.adapter.exception.DataAdapterException;

/**
 * Binary operand that runs the adapter's deleteBinary; the Result holds the record, whose binary
 * field is cleared.
 */
class DeleteBinaryOperand extends BinaryOperand {

	DeleteBinaryOperand(String fieldName) {
		super(fieldName);
	}

	@Override
	protected void executeStep() throws DataAdapterException {
		getDataAdapterData().getDataAdapter()
				.deleteBinary(preparedEntity, fieldName, getDataAdapterData().getContext(), dataAdapterAsyncHandler);
	}

	@Override
	boolean writesBinary() {
		return false;
	}

	@Override
	protected String getOperandName() {
		return "deleteBinary";
	}

	@Override
	protected String getErrorCode() {
		return DataAdapterConnectorException.DELETE_OPERATOR_ERROR;
	}
}
