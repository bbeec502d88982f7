/*
 * Shared helpers for abort policies that register a failed row with the response data. A row can
 * be filed once under each parent-child relationship of its object, keyed by that relationship's
 * foreign-key values. It can also be filed under its object name and primary key. Subclasses
 * choose which of the two to call.
 */
package com.solvavo.middleware.request.builder;

import com.google.gson.JsonArray;
import com.solvavo.middleware.objservices.runtime.metadata.ParentChildType;
import com.solvavo.middleware.objservices.runtime.request.PrimaryKey;

import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractAbortPolicy  implements AbortPolicy{
	private static final Logger LOGGER = Logger.getLogger(AbstractAbortPolicy.class);

	protected void markParentAsFailedWithRelations(ObjectServiceResponseData objectServiceResponseData, Row requestRow) {
		LOGGER.debug("Entered into markParentAsFailedWithRelations().");
		RowMetadata metadata = requestRow.getMetadata();
		String objectName=metadata.getObjectName();
		List<ParentChildType> parentChildList = metadata.getObjectMetadata().getParentChildList();
		// The relationships come from the object's metadata, and the row is filed once for each.
		// An empty relationship list files nothing.
		for(ParentChildType parentChildType : parentChildList) {
			final String relationshipName = parentChildType.getRelationshipName();
			// Each relationship uses its own foreign-key values taken from the row metadata, so
			// one row can be filed under several different keys.
			final JsonArray fkValues = metadata.getFkValues(relationshipName);
			objectServiceResponseData.putFailedRowListByObjNameRelationshipNameInputFk(objectName, relationshipName, fkValues, requestRow);
		}
	}

	protected void updateCurrentRowFailureWithPk(ObjectServiceResponseData objectServiceResponseData, Row requestRow) {
		LOGGER.debug("Entered into updateCurrentRowFailureWithPk().");
		RowMetadata metadata = requestRow.getMetadata();
		String objectName=metadata.getObjectName();
		// The key is the object name plus the primary key already extracted into the row metadata.
		final PrimaryKey primaryKey = metadata.getPrimaryKey();
		objectServiceResponseData.putFailedRowListWithObjNameInputPk(objectName,primaryKey,requestRow);

	}
}
