package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.middleware.exceptions.DataAdapterConnectorException;
import com.wellato.adapter.exception.DataAdapterException;

/**
 * Entity operand that runs the adapter's create; the Result holds the created record.
 */
class CreateOperand extends EntityOperand {

	@Override
	protected void executeStep() throws DataAdapterException {
		getDataAdapterData().getDataAdapter()
				.create(preparedEntity, getDataAdapterData().getContext(), dataAdapterAsyncHandler);
	}

	@Override
	protected String getOperandName() {
		return "create";
	}

	@Override
	protected String getErrorCode() {
		return DataAdapterConnectorException.CREATE_OPERATOR_ERROR;
	}
}
