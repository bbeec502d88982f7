package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.middleware.exceptions.DataAdapterConnectorException;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Entity;

/**
 * Entity operand that runs the adapter's delete; the Result holds the primary key of the deleted
 * record and deletedRecords 1.
 */
class DeleteOperand extends EntityOperand {

	@Override
	protected void executeStep() throws DataAdapterException {
		getDataAdapterData().getDataAdapter()
				.delete(preparedEntity, getDataAdapterData().getContext(), dataAdapterAsyncHandler);
	}

	@Override
	protected void processResults(Entity dataAdapterResult) {
		super.processResults(dataAdapterResult);
		if (dataAdapterResult != null) {
			setResultParamInt("deletedRecords", "1");
		}
	}

	@Override
	protected String getOperandName() {
		return "delete";
	}

	@Override
	protected String getErrorCode() {
		return DataAdapterConnectorException.DELETE_OPERATOR_ERROR;
	}
}
