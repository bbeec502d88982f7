/*
 * Reads one binary field of the prepared record through the data adapter and puts the bytes into
 * the Result as a string param, then adds the shared success params.
 */
package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.middleware.common.BinaryOperandAttributes;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.exceptions.DataAdapterConnectorException;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.handler.AsyncHandler;
import com.wellato.adapter.model.BinaryContent;
import com.wellato.adapter.model.Context;

/**
 * Binary operand that runs the adapter's getBinary; the Result holds the bytes as base64 text in
 * param "data".
 */
class GetBinaryOperand extends BinaryOperand {

	GetBinaryOperand(String fieldName) {
		super(fieldName);
	}

	@Override
	protected void executeStep() throws DataAdapterException {
		// Needs its own handler because getBinary answers with BinaryContent, not the Entity the
		// shared handler takes.
		getDataAdapterData().getDataAdapter().getBinary(preparedEntity, fieldName, getDataAdapterData().getContext(),
				new AsyncHandler<BinaryContent>() {

					@Override
					public void onSuccess(BinaryContent content, Context context) {
						getResult().addParam(new Param(BinaryOperandAttributes.data.name(), content.getBase64(), "string"));
						// Passing null copies no record fields, so only opstatus 0 and
						// httpStatusCode 200 are added after the data param.
						processResults(null);
					}

					@Override
					public void onError(DataAdapterException exception, Context context) {
						// Stores the failure in the shared handler so that execute throws it,
						// coded GET_OPERATOR_ERROR when it has no code.
						dataAdapterAsyncHandler.onError(exception, context);
					}
				});
	}

	@Override
	boolean writesBinary() {
		return false;
	}

	@Override
	protected String getOperandName() {
		return "getBinary";
	}

	@Override
	protected String getErrorCode() {
		return DataAdapterConnectorException.GET_OPERATOR_ERROR;
	}
}
