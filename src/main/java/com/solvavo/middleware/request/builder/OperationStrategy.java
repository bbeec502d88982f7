/*
 * Per-row operation steps: preparation before processing, the main processing, work after
 * processing with the output row, and handling of child rows reached through a relationship.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.objservices.runtime.request.PrimaryKey;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;

public interface OperationStrategy {

	public void process(Row row, InputPayloadMetadata inputPayloadMetadata, Context context);
	
	public void beforeProcessing(Row row, InputPayloadMetadata inputPayloadMetadata, ApplicationMetadata metadata);
	
	public void afterProcessing(Row row, Row outputRow, InputPayloadMetadata inputPayloadMetadata, ApplicationMetadata metadata);

	void processHierarchy(Row row, PrimaryKey childPrimaryKey, Row outputRow, String srcRelationship, InputPayloadMetadata inputPayloadMetadata, ApplicationMetadata metadata);

}
