package com.solvavo.middleware.appservices.common.dataaccess.dto;

import java.util.List;

/**
 * An object of an object service as its metadata answers it (written as JSON with Gson): name,
 * app, primary key, columns, relationships and the ids of the services of its operations.
 */
public class TableDto {

	private String name;
	private String appId;
	private List<String> primaryKey;
	private List<ColumnDto> columns;
	private List<RelationshipDto> relationshipList;
	private String selectServiceId;
	private String createServiceId;
	private String updateServiceId;
	private String deleteServiceId;
	private String partialUpdateServiceId;

	public void setName(String name) {
		this.name = name;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setPrimaryKey(List<String> primaryKey) {
		this.primaryKey = primaryKey;
	}

	public void setColumns(List<ColumnDto> columns) {
		this.columns = columns;
	}

	public void setRelationshipList(List<RelationshipDto> relationshipList) {
		this.relationshipList = relationshipList;
	}

	public void setSelectServiceId(String selectServiceId) {
		this.selectServiceId = selectServiceId;
	}

	public void setCreateServiceId(String createServiceId) {
		this.createServiceId = createServiceId;
	}

	public void setUpdateServiceId(String updateServiceId) {
		this.updateServiceId = updateServiceId;
	}

	public void setDeleteServiceId(String deleteServiceId) {
		this.deleteServiceId = deleteServiceId;
	}

	public void setPartialUpdateServiceId(String partialUpdateServiceId) {
		this.partialUpdateServiceId = partialUpdateServiceId;
	}
}
