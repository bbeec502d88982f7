package com.solvavo.middleware.customconflict;

import com.google.gson.JsonObject;
import com.solvavo.middleware.common.ActionType;

/**
 * The outcome of a custom conflict resolution: whether to submit to the server and, if so, the
 * record to submit and the action to submit it with. Not submitting answers the client with the
 * server's record.
 */
public class ConflictResolutionResult {

	private final boolean submitToServer;
	private ActionType actionType;
	private final JsonObject resolveddata;

	/**
	 * @param submitToServer whether the resolved record is submitted
	 * @param actionType the action to submit with; needed when submitting
	 * @param resolveddata the record's fields to submit; needed when submitting
	 */
	public ConflictResolutionResult(boolean submitToServer, ActionType actionType, JsonObject resolveddata) {
		this.submitToServer = submitToServer;
		this.actionType = actionType;
		this.resolveddata = resolveddata;
	}

	public boolean isSubmitToServer() {
		return submitToServer;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	public JsonObject getResolveddata() {
		return resolveddata;
	}
}
