/*
 * Creates a record together with its binary field through the adapter's createBinary. Because
 * writesBinary is true, DataAdapterConnector puts the base64 text of param data on the binary
 * field before this operand runs.
 */
package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.middleware.exceptions.DataAdapterConnectorException;
import com.wellato.adapter.exception.DataAdapterException;

/**
 * Binary operand that runs the adapter's createBinary; the Result holds the created record.
 */
class CreateBinaryOperand extends BinaryOperand {

	CreateBinaryOperand(String fieldName) {
		super(fieldName);
	}

	@Override
	protected void executeStep() throws DataAdapterException {
		getDataAdapterData().getDataAdapter()
				.createBinary(preparedEntity, fieldName, getDataAdapterData().getContext(), dataAdapterAsyncHandler);
	}

	@Override
	boolean writesBinary() {
		// True makes DataAdapterConnector require param data, failing with this operand's error
		// code and HTTP 400 when it is absent.
		return true;
	}

	@Override
	protected String getOperandName() {
		return "createBinary";
	}

	@Override
	protected String getErrorCode() {
		// Same code as create, so a failure's code alone does not tell the two apart.
		return DataAdapterConnectorException.CREATE_OPERATOR_ERROR;
	}
}
