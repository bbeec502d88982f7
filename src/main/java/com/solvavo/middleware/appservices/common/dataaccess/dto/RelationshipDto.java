/*
 * Carries one relationship of an object, filled through setters and serialized by Gson inside a
 * TableDto's relationshipList; unset fields are null and the default Gson leaves them out.
 */
package com.solvavo.middleware.appservices.common.dataaccess.dto;

import java.util.List;

/**
 * A relationship of an object to a related object as its metadata answers it.
 */
public class RelationshipDto {

	private String entityName;
	private String relationshipName;
	private String relationshipType;
	private String relatedEntity;
	/**
	 * The field pairs joining the two objects; the setter keeps the given list itself, not a copy.
	 */
	private List<RelationshipFields> relationshipFields;

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}

	public void setRelationshipType(String relationshipType) {
		this.relationshipType = relationshipType;
	}

	public void setRelatedEntity(String relatedEntity) {
		this.relatedEntity = relatedEntity;
	}

	public void setRelationshipFields(List<RelationshipFields> relationshipFields) {
		this.relationshipFields = relationshipFields;
	}
}
