/*
 * Runs an entity update through the data adapter, passing the prepared entity, the adapter context
 * and the shared async handler. It names itself update, reports failures with the update error
 * code, and adds an updatedRecords count to the results.
 */
package com.solvavo.middleware.connectors.dataadapter;

import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Entity;
import com.solvavo.middleware.exceptions.DataAdapterConnectorException;

class UpdateOperand extends EntityOperand {

	@Override
	protected void executeStep() throws DataAdapterException {
		getDataAdapterData().getDataAdapter()
				.update(preparedEntity, getDataAdapterData().getContext(), dataAdapterAsyncHandler);
	}

	@Override
	protected void processResults(Entity dataAdapterResult) {
		super.processResults(dataAdapterResult);
		if (dataAdapterResult != null) {
			// a non-null result counts as one updated record
			setResultParamInt("updatedRecords", "1");
		}
	}


	@Override
	protected String getOperandName() {
		return "update";
	}
	
	@Override
	protected String getErrorCode() {
		return DataAdapterConnectorException.UPDATE_OPERATOR_ERROR;
	}
}
