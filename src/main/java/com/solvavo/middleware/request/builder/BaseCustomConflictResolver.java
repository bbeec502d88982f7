/*
 * Resolves sync conflicts by calling the custom conflict logic and acting on its result. It either
 * answers the client directly from the server's row, or builds a new row from the resolved data
 * and runs it through the strategy for the chosen action. The Context must hold a
 * GetAfterConflictResolver under "handler" and a Context under "parentContext". Most failures go
 * to the handler's onError instead of propagating. Delete-versus-delete conflicts are passed
 * unchanged to the parent class.
 */
package com.solvavo.middleware.request.builder;

import com.google.gson.JsonObject;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.common.ActionType;
import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.customconflict.ConflictResolutionResult;
import com.solvavo.middleware.objservices.runtime.ConflictType;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;
import com.solvavo.middleware.registry.AppRegistryException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class BaseCustomConflictResolver extends AbstractConflictResolver {
	private static final Logger LOGGER = Logger.getLogger(BaseCustomConflictResolver.class);

	@Override
	public void resolveClientCreateServerExists(Row requestRow, Row responseRow,
			InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
		LOGGER.debug(" Inside resolveClientCreateServerExists()");
		processConflict(requestRow, responseRow, inputPayloadMetadata, context, isSoftDeleted,
				ConflictType.CLIENT_CREATE_SERVER_EXISTS);
	}

	@Override
	public void resolveClientUpdateServerUpdate(Row requestRow, Row responseRow,
			InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
		LOGGER.debug(" Inside resolveClientCreateServerExists()");
		processConflict(requestRow, responseRow, inputPayloadMetadata, context, isSoftDeleted,
				ConflictType.CLIENT_UPDATE_SERVER_UPDATE);
	}

	@Override
	public void resolveClientUpdateServerDelete(Row requestRow, Row responseRow,
			InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
		// Follows the same flow as processConflict, but may change the resolver's action before
		// the result is applied.
		try {
			ConflictResolutionResult conflictResult = resolveConflict(requestRow, responseRow, inputPayloadMetadata,
					isSoftDeleted, ConflictType.CLIENT_UPDATE_SERVER_DELETE);

			if (conflictResult.isSubmitToServer()) {
				// If the resolver chose update and the server row was hard-deleted, the update is
				// submitted as a create. Example: submit true, action update, isSoftDeleted false
				// becomes create. With isSoftDeleted true it stays update.
				if (conflictResult.getActionType() == ActionType.update && !isSoftDeleted) {
					conflictResult.setActionType(ActionType.create);
				}
			}
			processConflictResult(requestRow, responseRow, inputPayloadMetadata, context, isSoftDeleted, conflictResult);
		} catch (Exception ex) {
			LOGGER.error("error while processing custom conflict " + ex.getMessage());
			((GetAfterConflictResolver) context.get("handler"))
					.onError(inputPayloadMetadata.getHttpServletRequest(),
							inputPayloadMetadata.getHttpServletResponse(), ex, (Context) context.get("parentContext"));
		}
	}

	@Override
	public void resolveClientDeleteServerUpdate(Row requestRow, Row responseRow,
			InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
		LOGGER.debug(" Inside resolveClientDeleteServerUpdate()");
		processConflict(requestRow, responseRow, inputPayloadMetadata, context, isSoftDeleted,
				ConflictType.CLIENT_DELETE_SERVER_UPDATE);
	}

	@Override
	public void resolveClientDeleteServerDelete(Row requestRow, Row responseRow,
			InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
		LOGGER.debug(" Inside resolveClientDeleteServerNotExists()");
		super.resolveClientDeleteServerDelete(requestRow, responseRow, inputPayloadMetadata, context, isSoftDeleted);
	}

	/**
	 * Answers the client without calling the backend, through the handler wrapped by
	 * getAsyncHandler.
	 */
	protected void returnResponseWithoutSubmittingToBackend(Row requestRow, Row responseRow,
			InputPayloadMetadata inputPayloadMetadata, Context context, boolean isSoftDeleted) {
		HttpServletRequest httpServletRequest = inputPayloadMetadata.getHttpServletRequest();
		HttpServletResponse httpServletResponse = inputPayloadMetadata.getHttpServletResponse();
		GetAfterConflictResolver rowUploadHandler = (GetAfterConflictResolver) context
				.get("handler");
		Context parentContext = (Context) context.get("parentContext");
		try {
			// When the server row's action is delete, the reply is built by resultRowOnDelete,
			// with the request row passed as both arguments. Otherwise the server's response row
			// is returned as it is.
			if (responseRow.getMetadata().getAction().equals(OperationEnum.delete.name())) {
				getAsyncHandler(rowUploadHandler).onSuccess(httpServletRequest, httpServletResponse,
						resultRowOnDelete(requestRow, requestRow), parentContext);
			} else {
				getAsyncHandler(rowUploadHandler).onSuccess(httpServletRequest, httpServletResponse, responseRow,
						parentContext);
			}
		} catch (Exception ex) {
			rowUploadHandler.onError(httpServletRequest, httpServletResponse, ex, parentContext);
		}
	}

	private void processConflict(Row requestRow, Row responseRow, InputPayloadMetadata inputPayloadMetadata,
			Context context, boolean isSoftDeleted, ConflictType conflictType) {
		try {
			ConflictResolutionResult conflictResult = resolveConflict(requestRow, responseRow, inputPayloadMetadata,
					isSoftDeleted, conflictType);
			processConflictResult(requestRow, responseRow, inputPayloadMetadata, context, isSoftDeleted, conflictResult);
		} catch (Exception ex) {
			LOGGER.error("Error while processing custom conflict " + ex.getMessage());
			((GetAfterConflictResolver) context.get("handler"))
					.onError(inputPayloadMetadata.getHttpServletRequest(),
							inputPayloadMetadata.getHttpServletResponse(), ex, (Context) context.get("parentContext"));
		}
	}

	/**
	 * Logs and rethrows, so the caller's catch block reports the failure through the handler.
	 */
	private ConflictResolutionResult resolveConflict(Row requestRow, Row responseRow,
			InputPayloadMetadata inputPayloadMetadata, boolean isSoftDeleted, ConflictType conflictType)
			throws Exception {
		try {
			return CustomConflictUtil.resolveConflict(requestRow, responseRow,
					inputPayloadMetadata, isSoftDeleted, conflictType);
		} catch (Exception e) {
			LOGGER.error("Error while resolving custom conflict " + e.getMessage());
			throw e;
		}
	}

	private void processConflictResult(Row requestRow, Row responseRow, InputPayloadMetadata inputPayloadMetadata,
			Context context, boolean isSoftDeleted, ConflictResolutionResult cr) throws AppRegistryException {
		try {
			// The backend is skipped when the resolver says not to submit, or when it chose delete
			// and the server row's action is already "delete".
			if (!cr.isSubmitToServer()
					|| (cr.getActionType().equals(ActionType.delete) && responseRow.getMetadata().getAction()
							.equals(ActionType.delete.name()))) {
				returnResponseWithoutSubmittingToBackend(requestRow, responseRow, inputPayloadMetadata, context,
						isSoftDeleted);
				return;
			}
			// objectID and appID are added to the resolver's JSON in place, before it is wrapped
			// as a row that takes the request row's metadata.
			addRequiredParams(cr.getResolveddata(),			requestRow.getMetadata().getObjectMetadata());
			final Row resolvedRow = new Row(cr.getResolveddata());
			resolvedRow.setMetadata(requestRow.getMetadata());
			processConflictResultBasedOnAction(resolvedRow, inputPayloadMetadata, context, cr.getActionType().name());
		} catch (Exception ex) {
			LOGGER.error("processConflictResult() : error while processing conflict result" + ex.getMessage());
			throw ex;
		}
	}

	private void addRequiredParams(JsonObject resolveddata,	ObjectMetadata objectMetadata) {
		resolveddata.addProperty("objectID", objectMetadata.getName());
		resolveddata.addProperty("appID", objectMetadata
				.getAppMetadata().getApplicationVersion().getAppId());
	}

	private void processConflictResultBasedOnAction(Row conflictResultRow,
			InputPayloadMetadata inputPayloadMetadata, Context context, String action) throws AppRegistryException {
		try {
			// The ActionType name serves as the action, the operation id, the service lookup key
			// and the OperationEnum name. If no constant matches, valueOf throws, and the error is
			// logged and rethrown.
			conflictResultRow.getMetadata().setAction(action);
			String serviceId =ObjectServiceUtil.getServiceId(inputPayloadMetadata
					.getRequestData().getAppMetadata(), conflictResultRow
					.getMetadata().getObjectName(), action);
			conflictResultRow.getMetadata().setOperationId(action);
			conflictResultRow.setValue("serviceID", serviceId);
			conflictResultRow.setStrategy(OperationEnum.valueOf(action).getStrategy());
			// The chosen operation strategy performs the actual submission of the resolved row.
			conflictResultRow.getStrategy().process(conflictResultRow, inputPayloadMetadata, context);
		} catch (Exception ex) {
			LOGGER.error("processConflictResultBasedOnAction() : error while submitting conflict result "
					+ ex.getMessage());
			throw ex;
		}
	}

}
