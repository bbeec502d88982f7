package com.solvavo.middleware.request.builder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvavo.middleware.appservices.common.constants.ObjectParamEnum;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.appservices.servlet.RowUploadHandler;
import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Resolves the sync conflict of a request row (update or delete) with the server's row of the same
 * primary key, by the object's param conflict_policy: "server_wins" answers the client with the
 * server's row, "client_wins" submits the client's row, "custom" lets the object's
 * conflict_policy_class decide (BaseCustomConflictResolver). The server row's metadata action is
 * "delete" when the record is gone or soft-deleted on the server, else "update".
 * <p>
 * The context given to the resolve methods holds the GetAfterConflictResolver under "handler" and
 * the row's own context under "parentContext". A resolver either answers through
 * getAsyncHandler(handler) with the parent context, or submits a row through its operation's
 * strategy with the given context, whose outcome GetAfterConflictResolver passes on.
 */
public abstract class AbstractConflictResolver {

	private static final Logger LOGGER = Logger.getLogger(AbstractConflictResolver.class);

	/** Values of the object param conflict_policy. */
	public static final String SERVER_WINS = "server_wins";
	public static final String CLIENT_WINS = "client_wins";
	public static final String CUSTOM = "custom";

	/**
	 * The resolver of the object's conflict_policy; null when the object has none or an unknown
	 * one (its rows are then submitted without a conflict check).
	 */
	public static AbstractConflictResolver getConflictResolver(ObjectMetadata objectMetadata) {
		String policy = objectMetadata != null ? objectMetadata.getParamValue(ObjectParamEnum.conflict_policy) : null;
		if (StringUtils.isBlank(policy)) {
			return null;
		}
		switch (policy) {
		case SERVER_WINS:
			return new ServerWinsConflictResolver();
		case CLIENT_WINS:
			return new ClientWinsConflictResolver();
		case CUSTOM:
			return new BaseCustomConflictResolver();
		default:
			LOGGER.warn("Unknown conflict_policy " + policy + " of object " + objectMetadata.getName()
					+ "; its rows are submitted without a conflict check");
			return null;
		}
	}

	public abstract void resolveClientCreateServerExists(Row requestRow, Row responseRow,
			InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted);

	public abstract void resolveClientUpdateServerUpdate(Row requestRow, Row responseRow,
			InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted);

	public abstract void resolveClientUpdateServerDelete(Row requestRow, Row responseRow,
			InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted);

	public abstract void resolveClientDeleteServerUpdate(Row requestRow, Row responseRow,
			InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted);

	/**
	 * The record is already deleted on the server: the client's delete is answered as done
	 * (resultRowOnDelete), without a backend call.
	 */
	public void resolveClientDeleteServerDelete(Row requestRow, Row responseRow,
			InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
		answerWithServerRow(requestRow, responseRow, inputPayloadMetadata, context);
	}

	/**
	 * The handler the row's outcome goes to: the one of the row's own context.
	 */
	protected RowUploadHandler getAsyncHandler(GetAfterConflictResolver handler) {
		return handler.getParentHandler();
	}

	/**
	 * The answer for a record that is deleted on the server: the primary key values of deletedRow
	 * with opstatus 0 and httpStatusCode 200, and the request row's metadata.
	 */
	protected Row resultRowOnDelete(Row requestRow, Row deletedRow) {
		JsonObject deletedJson = deletedRow.getJsonElement().getAsJsonObject();
		JsonObject result = new JsonObject();
		for (String primaryKey : requestRow.getMetadata().getObjectMetadata().getPrimaryKeys()) {
			JsonElement value = deletedJson.get(primaryKey);
			if (value != null) {
				result.add(primaryKey, value.deepCopy());
			}
		}
		result.addProperty("opstatus", 0);
		result.addProperty("httpStatusCode", 200);
		Row resultRow = new Row(result);
		resultRow.setMetadata(requestRow.getMetadata());
		return resultRow;
	}

	/**
	 * Answers the client without a backend call: with the server's row, or with resultRowOnDelete
	 * when the record is deleted on the server.
	 */
	protected void answerWithServerRow(Row requestRow, Row responseRow, InputPayloadMetadata inputPayloadMetadata,
			Context context) {
		GetAfterConflictResolver handler = (GetAfterConflictResolver) context.get("handler");
		Row answer = OperationEnum.delete.name().equals(responseRow.getMetadata().getAction())
				? resultRowOnDelete(requestRow, requestRow) : responseRow;
		getAsyncHandler(handler).onSuccess(inputPayloadMetadata.getHttpServletRequest(),
				inputPayloadMetadata.getHttpServletResponse(), answer, (Context) context.get("parentContext"));
	}

	/**
	 * Submits the client's row with the given operation (its mapped service and strategy); the
	 * outcome comes to the handler of the context.
	 */
	protected void submitClientRow(Row requestRow, OperationEnum operation, InputPayloadMetadata inputPayloadMetadata,
			Context context) {
		RowMetadata metadata = requestRow.getMetadata();
		String operationId = operation.name();
		metadata.setAction(operationId);
		metadata.setOperationId(operationId);
		requestRow.setValue("serviceID", ObjectServiceUtil.getServiceId(inputPayloadMetadata.getRequestData().getAppMetadata(),
				metadata.getObjectName(), operationId));
		requestRow.setValue("operationId", operationId);
		requestRow.setStrategy(operation.getStrategy());
		requestRow.getStrategy().process(requestRow, inputPayloadMetadata, context);
	}

	/**
	 * Policy server_wins: the client gets the server's row (or the deleted answer) and nothing is
	 * submitted.
	 */
	private static final class ServerWinsConflictResolver extends AbstractConflictResolver {

		@Override
		public void resolveClientCreateServerExists(Row requestRow, Row responseRow,
				InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
			answerWithServerRow(requestRow, responseRow, inputPayloadMetadata, context);
		}

		@Override
		public void resolveClientUpdateServerUpdate(Row requestRow, Row responseRow,
				InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
			answerWithServerRow(requestRow, responseRow, inputPayloadMetadata, context);
		}

		@Override
		public void resolveClientUpdateServerDelete(Row requestRow, Row responseRow,
				InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
			answerWithServerRow(requestRow, responseRow, inputPayloadMetadata, context);
		}

		@Override
		public void resolveClientDeleteServerUpdate(Row requestRow, Row responseRow,
				InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
			answerWithServerRow(requestRow, responseRow, inputPayloadMetadata, context);
		}
	}

	/**
	 * Policy client_wins: the client's row is submitted with its own operation; an update of a
	 * record deleted for good is submitted as a create, an existing record of a create as an
	 * update.
	 */
	private static final class ClientWinsConflictResolver extends AbstractConflictResolver {

		@Override
		public void resolveClientCreateServerExists(Row requestRow, Row responseRow,
				InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
			submitClientRow(requestRow, OperationEnum.update, inputPayloadMetadata, context);
		}

		@Override
		public void resolveClientUpdateServerUpdate(Row requestRow, Row responseRow,
				InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
			requestRow.getStrategy().process(requestRow, inputPayloadMetadata, context);
		}

		/**
		 * A soft-deleted record still exists and takes the update.
		 */
		@Override
		public void resolveClientUpdateServerDelete(Row requestRow, Row responseRow,
				InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
			if (isSoftDeleted) {
				requestRow.getStrategy().process(requestRow, inputPayloadMetadata, context);
			} else {
				submitClientRow(requestRow, OperationEnum.create, inputPayloadMetadata, context);
			}
		}

		@Override
		public void resolveClientDeleteServerUpdate(Row requestRow, Row responseRow,
				InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
			requestRow.getStrategy().process(requestRow, inputPayloadMetadata, context);
		}
	}
}
