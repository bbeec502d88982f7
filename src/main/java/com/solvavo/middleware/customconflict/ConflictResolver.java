package com.solvavo.middleware.customconflict;

import com.google.gson.JsonObject;
import com.solvavo.middleware.objservices.runtime.ConflictType;

/**
 * Customer code that resolves the sync conflicts of an object whose conflict_policy is "custom":
 * the object's conflict_policy_class names a class implementing it (with a public no-argument
 * constructor), loaded from the custom jars for each conflict.
 */
public interface ConflictResolver {

	/**
	 * @param conflictType what the client asks for and what happened on the server
	 * @param clientData the fields of the client's record
	 * @param serverData the fields of the server's record; empty when it no longer exists
	 * @param isSoftDeleted whether the server's record exists but is marked deleted
	 * @return not null; a result that submits must carry the action and the data
	 */
	ConflictResolutionResult resolveConflict(ConflictType conflictType, JsonObject clientData, JsonObject serverData,
			boolean isSoftDeleted);
}
