package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.mapper.EntityNode;
import com.solvavo.middleware.mapper.ResultNode;
import com.solvavo.middleware.mapper.ResultNodeCreator;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.handler.AsyncHandler;
import com.wellato.adapter.model.Context;
import com.wellato.adapter.model.Entity;
import com.wellato.mapper.util.NodeCopier;

/**
 * One operation of the data adapter connector on one record: executeStep hands the prepared
 * entity to the data adapter, whose answer comes to dataAdapterAsyncHandler. A record answered
 * becomes the Result's params, with opstatus 0 and httpStatusCode 200; a failure is thrown from
 * execute. An operand serves one call.
 */
abstract class EntityOperand {

	/** The record the operation works on: the object's name and the fields of the request. */
	protected Entity preparedEntity;

	protected final AsyncHandler<Entity> dataAdapterAsyncHandler = new AsyncHandler<Entity>() {

		@Override
		public void onSuccess(Entity result, Context context) {
			processResults(result);
		}

		@Override
		public void onError(DataAdapterException exception, Context context) {
			error = exception;
		}
	};

	private final Result result = new Result();

	private DataAdapterData dataAdapterData;

	private DataAdapterException error;

	/**
	 * Runs the operation and gives its Result.
	 *
	 * @throws DataAdapterException the adapter's failure; one without error code gets the
	 *             operand's code
	 */
	Result execute(DataAdapterData data, Entity entity) throws DataAdapterException {
		this.dataAdapterData = data;
		this.preparedEntity = entity;
		try {
			executeStep();
		} catch (DataAdapterException e) {
			error = e;
		}
		if (error != null) {
			if (error.getErrorCode() == null) {
				throw new DataAdapterException(getErrorCode(), error.getMessage(), error.getHttpStatusCode(), error.getCause());
			}
			throw error;
		}
		return result;
	}

	protected DataAdapterData getDataAdapterData() {
		return dataAdapterData;
	}

	protected Result getResult() {
		return result;
	}

	protected abstract void executeStep() throws DataAdapterException;

	/**
	 * The record's fields become params of the Result; opstatus and httpStatusCode are added.
	 */
	protected void processResults(Entity dataAdapterResult) {
		if (dataAdapterResult != null) {
			NodeCopier.copy(new EntityNode(dataAdapterResult), new ResultNode(result), new ResultNodeCreator());
		}
		setResultParamInt("opstatus", "0");
		setResultParamInt("httpStatusCode", "200");
	}

	/**
	 * Sets an int param of the Result, replacing one of the same name.
	 */
	protected void setResultParamInt(String name, String value) {
		Param param = result.getParamByName(name);
		if (param != null) {
			result.removeParam(param);
		}
		result.addParam(new Param(name, value, "int"));
	}

	protected abstract String getOperandName();

	/**
	 * The error code of a failure of this operation.
	 */
	protected abstract String getErrorCode();
}
