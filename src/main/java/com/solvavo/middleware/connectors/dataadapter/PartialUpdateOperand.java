package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.middleware.exceptions.DataAdapterConnectorException;
import com.wellato.adapter.exception.DataAdapterException;

/**
 * Update operand that runs the adapter's partial update: only the fields given are written.
 */
class PartialUpdateOperand extends UpdateOperand {

	@Override
	protected void executeStep() throws DataAdapterException {
		getDataAdapterData().getDataAdapter()
				.partialUpdate(preparedEntity, getDataAdapterData().getContext(), dataAdapterAsyncHandler);
	}

	@Override
	protected String getOperandName() {
		return "partialupdate";
	}

	@Override
	protected String getErrorCode() {
		return DataAdapterConnectorException.PARTIAL_UPDATE_OPERATOR_ERROR;
	}
}
