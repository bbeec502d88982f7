package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.middleware.exceptions.DataAdapterConnectorException;
import com.solvavo.middleware.mapper.EntityListNode;
import com.solvavo.middleware.mapper.ResultNode;
import com.solvavo.middleware.mapper.ResultNodeCreator;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.handler.AsyncHandler;
import com.wellato.adapter.model.Context;
import com.wellato.adapter.model.EntityList;
import com.wellato.mapper.util.NodeCopier;

/**
 * Entity operand that runs the adapter's read of the prepared entity's object with the request's
 * criteria; the records found become the Result's dataset "records", each expanded relationship
 * a dataset of the same name inside a record.
 */
class GetOperand extends EntityOperand {

	private static final String RECORDS = "records";

	private final Criteria criteria;

	GetOperand(Criteria criteria) {
		this.criteria = criteria;
	}

	@Override
	protected void executeStep() throws DataAdapterException {
		getDataAdapterData().getDataAdapter().read(preparedEntity.getName(), criteria, getDataAdapterData().getContext(),
				new AsyncHandler<EntityList>() {

					@Override
					public void onSuccess(EntityList records, Context context) {
						new ResultNode(getResult()).setValue(RECORDS,
								NodeCopier.convert(new EntityListNode(records), RECORDS, new ResultNodeCreator()));
						processResults(null);
					}

					@Override
					public void onError(DataAdapterException exception, Context context) {
						dataAdapterAsyncHandler.onError(exception, context);
					}
				});
	}

	@Override
	protected String getOperandName() {
		return "get";
	}

	@Override
	protected String getErrorCode() {
		return DataAdapterConnectorException.GET_OPERATOR_ERROR;
	}
}
