package com.solvavo.middleware.appservices.common.dataaccess.dto;

/**
 * A field of an object and the field of the related object it refers to.
 */
public class RelationshipFields {

	private String referencingField;
	private String referencedField;

	public void setReferencingField(String referencingField) {
		this.referencingField = referencingField;
	}

	public void setReferencedField(String referencedField) {
		this.referencedField = referencedField;
	}
}
