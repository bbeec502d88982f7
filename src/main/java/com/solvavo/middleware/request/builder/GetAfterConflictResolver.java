package com.solvavo.middleware.request.builder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvavo.middleware.appservices.common.constants.ObjectParamEnum;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.appservices.servlet.RowUploadHandler;
import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.objservices.runtime.ConflictType;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Handler of the read of the server's row that an update or delete row of an object with a
 * conflict_policy makes first (the object's get operation, by the row's primary key). It detects
 * the conflict and hands it to the object's AbstractConflictResolver: the server row is deleted
 * when there is none or its softdelete_field is true, and updated when the client's value of the
 * delta_context_field differs from the server's. Without a conflict the row is submitted as it is.
 * It is also the handler of the row submitted then (by the strategy or the resolver), and passes
 * that outcome on to the handler of the row's own context.
 */
public class GetAfterConflictResolver implements RowUploadHandler {

	private static final Logger LOGGER = Logger.getLogger(GetAfterConflictResolver.class);

	private final Row requestRow;
	private final InputPayloadMetadata inputPayloadMetadata;
	private final Context parentContext;
	private final AbstractConflictResolver conflictResolver;

	private GetAfterConflictResolver(Row requestRow, InputPayloadMetadata inputPayloadMetadata, Context parentContext,
			AbstractConflictResolver conflictResolver) {
		this.requestRow = requestRow;
		this.inputPayloadMetadata = inputPayloadMetadata;
		this.parentContext = parentContext;
		this.conflictResolver = conflictResolver;
	}

	/**
	 * Starts the read of the server's row of an update or delete row whose object has a conflict
	 * policy. Rows this handler submits itself, and rows without a complete primary key, are not
	 * read.
	 *
	 * @return whether the row is taken care of here; if not, the caller submits it
	 */
	public static boolean readServerRowFirst(Row row, InputPayloadMetadata inputPayloadMetadata, Context parentContext) {
		if (parentContext.get("handler") instanceof GetAfterConflictResolver) {
			return false;
		}
		ObjectMetadata objectMetadata = row.getMetadata().getObjectMetadata();
		AbstractConflictResolver conflictResolver = AbstractConflictResolver.getConflictResolver(objectMetadata);
		if (conflictResolver == null) {
			return false;
		}
		JsonObject rowJson = row.getJsonElement().getAsJsonObject();
		List<String> filters = new ArrayList<String>();
		for (String primaryKey : objectMetadata.getPrimaryKeys()) {
			JsonElement value = rowJson.get(primaryKey);
			if (value == null || !value.isJsonPrimitive()) {
				return false;
			}
			filters.add(primaryKey + " eq '" + value.getAsString().replace("'", "''") + "'");
		}
		if (filters.isEmpty()) {
			return false;
		}
		String objectName = row.getMetadata().getObjectName();
		String operationId = OperationEnum.get.name();
		JsonObject getJson = new JsonObject();
		getJson.add("appID", rowJson.get("appID"));
		getJson.add("X-Kony-API-Version", rowJson.get("X-Kony-API-Version"));
		getJson.addProperty("serviceID", ObjectServiceUtil.getServiceId(
				inputPayloadMetadata.getRequestData().getAppMetadata(), objectName, operationId));
		getJson.addProperty("objectID", objectName);
		getJson.addProperty("operationId", operationId);
		getJson.addProperty("$filter", StringUtils.join(filters, " and "));
		Row getRow = new Row(getJson);
		RowMetadata getMetadata = new RowMetadata(objectMetadata, objectName);
		getMetadata.setOperationId(operationId);
		getMetadata.setAction(operationId);
		getRow.setMetadata(getMetadata);
		getRow.setStrategy(OperationEnum.get.getStrategy());

		Context context = new Context();
		context.put("handler", new GetAfterConflictResolver(row, inputPayloadMetadata, parentContext, conflictResolver));
		context.put("parentContext", parentContext);
		getRow.getStrategy().process(getRow, inputPayloadMetadata, context);
		return true;
	}

	/**
	 * The handler of the row's own context.
	 */
	public RowUploadHandler getParentHandler() {
		return (RowUploadHandler) parentContext.get("handler");
	}

	/**
	 * The answer of the read (action get) is checked for a conflict; any other answer is the
	 * row's outcome.
	 */
	@Override
	public void onSuccess(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Row outputRow,
			Context context) {
		if (!OperationEnum.get.name().equals(outputRow.getMetadata().getAction())) {
			getParentHandler().onSuccess(httpServletRequest, httpServletResponse, outputRow, parentContext);
			return;
		}
		try {
			resolve(outputRow.getJsonElement().getAsJsonObject(), context);
		} catch (Exception e) {
			LOGGER.error("Unable to resolve the conflict of a row of object " + requestRow.getMetadata().getObjectName(), e);
			onError(httpServletRequest, httpServletResponse, e, context);
		}
	}

	/**
	 * The row fails with the error of the failed call (the read or the submitted row).
	 */
	@Override
	public void onFailure(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Row row,
			Context context) {
		RowMetadata metadata = requestRow.getMetadata();
		if (row.getMetadata() != metadata) {
			metadata.setErrMsg(row.getMetadata().getErrMsg());
			metadata.setOpstatus(row.getMetadata().getOpstatus());
		}
		Object failedResponse = context.get("failedResponse");
		if (failedResponse != null) {
			parentContext.put("failedResponse", failedResponse);
		}
		getParentHandler().onFailure(httpServletRequest, httpServletResponse, requestRow, parentContext);
	}

	@Override
	public void onError(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
			Exception exception, Context context) {
		getParentHandler().onError(httpServletRequest, httpServletResponse, exception, parentContext);
	}

	private void resolve(JsonObject getResponse, Context context) {
		ObjectMetadata objectMetadata = requestRow.getMetadata().getObjectMetadata();
		JsonElement records = getResponse.get("records");
		boolean exists = records != null && records.isJsonArray() && ((JsonArray) records).size() > 0;
		JsonObject serverJson = exists ? ((JsonArray) records).get(0).getAsJsonObject().deepCopy() : new JsonObject();
		String softDeleteField = objectMetadata.getParamValue(ObjectParamEnum.softdelete_field);
		boolean isSoftDeleted = exists && softDeleteField != null && isTrue(serverJson.get(softDeleteField));
		boolean serverDeleted = !exists || isSoftDeleted;
		boolean serverUpdated = !serverDeleted && isChanged(objectMetadata.getParamValue(ObjectParamEnum.delta_context_field),
				requestRow.getJsonElement().getAsJsonObject(), serverJson);
		if (!serverDeleted && !serverUpdated) {
			requestRow.getStrategy().process(requestRow, inputPayloadMetadata, context);
			return;
		}
		ObjectServiceUtil.addMiddlewareAttributes(getResponse, serverJson);
		Row serverRow = new Row(serverJson);
		RowMetadata serverMetadata = new RowMetadata(objectMetadata, requestRow.getMetadata().getObjectName());
		serverMetadata.setAction(serverDeleted ? OperationEnum.delete.name() : OperationEnum.update.name());
		serverRow.setMetadata(serverMetadata);
		boolean clientDelete = OperationEnum.delete.name().equals(requestRow.getMetadata().getAction());
		ConflictType conflictType;
		if (clientDelete) {
			conflictType = serverDeleted ? ConflictType.CLIENT_DELETE_SERVER_DELETE : ConflictType.CLIENT_DELETE_SERVER_UPDATE;
		} else {
			conflictType = serverDeleted ? ConflictType.CLIENT_UPDATE_SERVER_DELETE : ConflictType.CLIENT_UPDATE_SERVER_UPDATE;
		}
		LOGGER.debug("Conflict " + conflictType + " on a row of object " + objectMetadata.getName());
		switch (conflictType) {
		case CLIENT_DELETE_SERVER_DELETE:
			conflictResolver.resolveClientDeleteServerDelete(requestRow, serverRow, inputPayloadMetadata, context, isSoftDeleted);
			break;
		case CLIENT_DELETE_SERVER_UPDATE:
			conflictResolver.resolveClientDeleteServerUpdate(requestRow, serverRow, inputPayloadMetadata, context, isSoftDeleted);
			break;
		case CLIENT_UPDATE_SERVER_DELETE:
			conflictResolver.resolveClientUpdateServerDelete(requestRow, serverRow, inputPayloadMetadata, context, isSoftDeleted);
			break;
		default:
			conflictResolver.resolveClientUpdateServerUpdate(requestRow, serverRow, inputPayloadMetadata, context, isSoftDeleted);
		}
	}

	/**
	 * Whether the client sent a value of the delta context field and the server's differs.
	 */
	private static boolean isChanged(String deltaContextField, JsonObject clientJson, JsonObject serverJson) {
		if (deltaContextField == null) {
			return false;
		}
		JsonElement clientValue = clientJson.get(deltaContextField);
		if (clientValue == null || !clientValue.isJsonPrimitive()) {
			return false;
		}
		JsonElement serverValue = serverJson.get(deltaContextField);
		return serverValue == null || !serverValue.isJsonPrimitive()
				|| !clientValue.getAsString().equals(serverValue.getAsString());
	}

	private static boolean isTrue(JsonElement value) {
		return value != null && value.isJsonPrimitive()
				&& ("true".equalsIgnoreCase(value.getAsString()) || "1".equals(value.getAsString()));
	}
}
