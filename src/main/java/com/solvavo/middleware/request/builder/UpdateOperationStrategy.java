package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.config.Context;

/**
 * Submits an update row. For an object with a conflict_policy the server's row is read first and
 * a sync conflict (server row changed or deleted since the client read it) is resolved by that
 * policy (GetAfterConflictResolver).
 */
public class UpdateOperationStrategy extends AbstractOperationStrategy {

	@Override
	public void process(Row row, InputPayloadMetadata inputPayloadMetadata, Context parentContext) {
		if (!GetAfterConflictResolver.readServerRowFirst(row, inputPayloadMetadata, parentContext)) {
			super.process(row, inputPayloadMetadata, parentContext);
		}
	}
}
