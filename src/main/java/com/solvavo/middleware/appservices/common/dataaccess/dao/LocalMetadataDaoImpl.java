/*
 * Turns an application's object metadata into TableDto descriptions with columns, relationships,
 * primary keys, per-operation service ids and the app id. Both public methods go through
 * getTableDto, which checks the input, raises DataAccessException codes and builds one DTO per
 * object with getTableDtoFromObject. getTableDtoFromObject fills the columns and relationships
 * through two helpers. The class keeps no state besides its logger, so calls need no particular
 * order.
 */
package com.solvavo.middleware.appservices.common.dataaccess.dao;

import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.appservices.common.dataaccess.dto.ColumnDto;
import com.solvavo.middleware.appservices.common.dataaccess.dto.RelationshipDto;
import com.solvavo.middleware.appservices.common.dataaccess.dto.RelationshipFields;
import com.solvavo.middleware.appservices.common.dataaccess.dto.TableDto;
import com.solvavo.middleware.appservices.common.dataaccess.exception.DataAccessException;
import com.solvavo.middleware.objservices.runtime.metadata.FieldMetadata;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.registry.vo.Operationmapping;
import com.solvavo.middleware.utilities.MaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class LocalMetadataDaoImpl implements LocalMetadataDao {

	private static final Logger logger = Logger.getLogger(LocalMetadataDaoImpl.class);

	/**
	 * A null or empty objectId builds one TableDto per object in appMetadata; otherwise the list
	 * holds the entry of that object. Errors: null appMetadata gives 404005, an empty result gives
	 * 404006, and any other exception is wrapped as 500005.
	 */
	private List<TableDto> getTableDto(ApplicationMetadata appMetadata,
			String objectId)
			throws DataAccessException {
		try {
			if (appMetadata == null) {
				logger.error("Error in getTableDto,object service not found");
				throw new DataAccessException(404005, "Object service not found", null);
			}
			List<TableDto> tableDtos = new ArrayList<TableDto>();
			if (StringUtils.isEmpty(objectId)) {
				for (String objectName : appMetadata.getObjectNames()) {
					tableDtos.add(getTableDtoFromObject(appMetadata, objectName));
				}
			} else if (appMetadata.getObjectMetadata(objectId) != null) {
				tableDtos.add(getTableDtoFromObject(appMetadata, objectId));
			}
			// Reached when appMetadata has no object names or does not hold objectId.
			if (tableDtos.size() == 0) {
				logger.error("Error in getTableDto, object not found");
				throw new DataAccessException(404006, "Object not found", null);
			}
			return tableDtos;
		} catch (DataAccessException ex) {
			// keep the specific not-found error codes
			throw ex;
		} catch (Exception ex) {
			logger.error("Error in getTableDto, while reading object def");
			MaskUtils.maskTrace("Cannot Access Registry", ex);
			throw new DataAccessException(ex, 500005, "Error occurred while reading object def");
		}
	}

	/**
	 * Copies one field's metadata into a ColumnDto. The primary-key flag is set by matching the
	 * field's name, not its source field name, against primaryKeyList.
	 */
	private ColumnDto getColumnDtoFromField(FieldMetadata field, List<String> primaryKeyList) {
		ColumnDto columnDto = new ColumnDto();
		columnDto.setName(field.getName());
		columnDto.setSourceFieldName(field.getSourceFieldName());
		columnDto.setDisplayName(field.getDisplayName());
		columnDto.setDatatype(field.getDatatype());
		// A field without a display name of its own shows its name.
		if (field.getDisplayName() == null) {
			columnDto.setDisplayName(field.getName());
		}
		// With keys ["id"], a field named "id" is marked primary. With a null list, no column is
		// marked, and the flag keeps the ColumnDto's own default.
		if ((primaryKeyList != null) && primaryKeyList.contains(field.getName())) {
			columnDto.setPrimaryKey(true);
		}
		columnDto.setAuditColumn(field.isAuditColumn());
		columnDto.setHasIndex(field.isHasIndex());
		columnDto.setHasTranslation(field.isHasTranslation());
		columnDto.setCustomizable(field.isCustomizable());
		columnDto.setTable(field.getTable());
		columnDto.setUpdateable(field.isUpdateable());
		columnDto.setDescription(field.getDescription());
		columnDto.setSourceDatatype(field.getSourceDatatype());
		columnDto.setNullable(field.isNullable());
		columnDto.setCreateable(field.isCreatable());
		columnDto.setLength(field.getLength());
		return columnDto;
	}

	/**
	 * Builds one RelationshipDto for a relationship owned by entityName and points it at the
	 * relationship's target object.
	 */
	private RelationshipDto getChildRelationshipDtoFromRelation(com.solvavo.middleware.objservices.metadata.RelationshipDto relation,
			String entityName) {
		RelationshipDto relationshipDto = new RelationshipDto();
		relationshipDto.setEntityName(entityName);
		relationshipDto.setRelationshipName(relation.getName());
		relationshipDto.setRelationshipType(relation.getType());
		relationshipDto.setRelatedEntity(relation.getTarget_object());
		List<RelationshipFields> relationshipFields = new ArrayList<RelationshipFields>();
		// Field pairs are set only when both lists exist; otherwise the relationship has no field
		// list at all, rather than an empty one.
		if (relation.getSource_fields() != null && relation.getTarget_fields()!=null) {
			// Pairs source and target fields by index, with the target list setting the count. For
			// example, sources [a,b] and targets [x,y] give a→x and b→y.
			for (int i = 0; i < relation.getTarget_fields().size(); i++) {
				RelationshipFields relationshipField = new RelationshipFields();
				relationshipField.setReferencingField(relation.getSource_fields().get(i));
				relationshipField.setReferencedField(relation.getTarget_fields().get(i));
				relationshipFields.add(relationshipField);
			}
			relationshipDto.setRelationshipFields(relationshipFields);
		}
		return relationshipDto;
	}

	/**
	 * Any runtime exception thrown here, for example from missing metadata, reaches getTableDto's
	 * generic catch and is reported as 500005.
	 */
	private TableDto getTableDtoFromObject(ApplicationMetadata appMetadata, String objectID) throws DataAccessException{
		ObjectMetadata objectMetadata = appMetadata.getObjectMetadata(objectID);
		String appId = appMetadata.getApplicationVersion().getAppId();
		// The operation mappings of one object, keyed by operation name; the map may be absent,
		// and then no service ids are set.
		Map<String, Operationmapping> operationMappings = appMetadata.getOperatonMapingsMap().get(objectID);
		TableDto tableDto = new TableDto();
		tableDto.setName(objectMetadata.getName());
		List<String> primaryKeyList = objectMetadata.getPrimaryKeys();
		tableDto.setPrimaryKey(objectMetadata.getPrimaryKeys());
		
		// An empty or null relationship list leaves the table's relationship list unset.
		if (objectMetadata.getRelationshipMetadata() != null && objectMetadata.getRelationshipMetadata().size()>0) {
			List<RelationshipDto> relationshipDtos = new ArrayList<RelationshipDto>();
			for (com.solvavo.middleware.objservices.metadata.RelationshipDto relationship : objectMetadata.getRelationshipMetadata()) {
				relationshipDtos.add(getChildRelationshipDtoFromRelation(relationship, objectMetadata.getName()));
			}
			tableDto.setRelationshipList(relationshipDtos);
		}
		
		Map<String, FieldMetadata> fieldMetadataMap = objectMetadata.getFieldMetadataMap();
		if (fieldMetadataMap != null) {
			List<ColumnDto> columns = new ArrayList<ColumnDto>();
			for (FieldMetadata field : fieldMetadataMap.values()) {
				columns.add(getColumnDtoFromField(field, primaryKeyList));
			}
			tableDto.setColumns(columns);
		}
		if (operationMappings != null) {
			// Looks up each enum constant's name() as a key. Only the five CRUD operations set a
			// service id, so a mapping such as "getBinary" is present in the map but ignored.
			for (OperationEnum operationEnum : OperationEnum.values()) {
				if (operationMappings.get(operationEnum.name()) != null) {
					switch (operationEnum) {
					case get:
						tableDto.setSelectServiceId(operationMappings.get(OperationEnum.get.name()).getServiceid());
						break;
					case create:
						tableDto.setCreateServiceId(operationMappings.get(OperationEnum.create.name()).getServiceid());
						break;
					case update:
						tableDto.setUpdateServiceId(operationMappings.get(OperationEnum.update.name()).getServiceid());
						break;
					case delete:
						tableDto.setDeleteServiceId(operationMappings.get(OperationEnum.delete.name()).getServiceid());
						break;
					case partialupdate:
						tableDto.setPartialUpdateServiceId(operationMappings.get(OperationEnum.partialupdate.name()).getServiceid());
						break;
					// Binary, batch and other operations fall through without setting anything.
					default:
						break;
					}
					
				}
			}
		}
		tableDto.setAppId(appId);

		return tableDto;
	}

	@Override
	public TableDto getLocalMetaDataObjectFields(ApplicationMetadata appMetadata, String objectName)
			throws DataAccessException {
		// getTableDto throws 404006 before returning an empty list, so get(0) always has an
		// element, namely the requested object's table.
		return getTableDto(appMetadata, objectName).get(0);
	}

	@Override
	public List<TableDto> getLocalMetaData(ApplicationMetadata appMetadata) throws DataAccessException {

		// A null objectId makes getTableDto build a table for every object name and fail with
		// 404006 when the application has none.
		return getTableDto(appMetadata, null);
	}
}
