/*
 * Reads the object metadata of an app's object service as TableDto records, for one named object
 * or for all objects; failures are DataAccessException.
 */
package com.solvavo.middleware.appservices.common.dataaccess.dao;

import com.solvavo.middleware.appservices.common.dataaccess.dto.TableDto;
import com.solvavo.middleware.appservices.common.dataaccess.exception.DataAccessException;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;

import java.util.List;

/**
 * The metadata of the objects of a published object service.
 */
public interface LocalMetadataDao {

	/**
	 * Used when the metadata request names an object.
	 */
	TableDto getLocalMetaDataObjectFields(ApplicationMetadata appMetadata, String objectName) throws DataAccessException;

	List<TableDto> getLocalMetaData(ApplicationMetadata appMetadata) throws DataAccessException;
}
