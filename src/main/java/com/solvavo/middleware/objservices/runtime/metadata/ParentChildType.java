package com.solvavo.middleware.objservices.runtime.metadata;

/**
 * Names a child object of an object and the relationship that leads to it.
 */
public class ParentChildType {

	private String childObjectName;
	private String relationshipName;

	public String getChildObjectName() {
		return childObjectName;
	}

	public String getRelationshipName() {
		return relationshipName;
	}
}
