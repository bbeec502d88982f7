/*
 * Carries the metadata of one object field, filled through its setters and written as JSON by Gson
 * inside a TableDto's columns list; with no getters, only reflection-based serialization reads its
 * values.
 */
package com.solvavo.middleware.appservices.common.dataaccess.dto;

/**
 * A field of an object as its metadata answers it.
 */
public class ColumnDto {

	/**
	 * Unset String fields stay null and the default Gson leaves them out; field names are the JSON
	 * keys, so renaming one changes the answer.
	 */
	private String name;
	private String sourceFieldName;
	private String displayName;
	private String datatype;
	private String sourceDatatype;
	private String table;
	private String description;
	/**
	 * Primitive fields always appear, as 0 or false when never set, unlike the String fields.
	 */
	private int length;
	private boolean primaryKey;
	private boolean auditColumn;
	private boolean hasIndex;
	private boolean hasTranslation;
	private boolean customizable;
	private boolean updateable;
	private boolean createable;
	private boolean nullable;

	public void setName(String name) {
		this.name = name;
	}

	public void setSourceFieldName(String sourceFieldName) {
		this.sourceFieldName = sourceFieldName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public void setSourceDatatype(String sourceDatatype) {
		this.sourceDatatype = sourceDatatype;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public void setAuditColumn(boolean auditColumn) {
		this.auditColumn = auditColumn;
	}

	public void setHasIndex(boolean hasIndex) {
		this.hasIndex = hasIndex;
	}

	public void setHasTranslation(boolean hasTranslation) {
		this.hasTranslation = hasTranslation;
	}

	public void setCustomizable(boolean customizable) {
		this.customizable = customizable;
	}

	public void setUpdateable(boolean updateable) {
		this.updateable = updateable;
	}

	public void setCreateable(boolean createable) {
		this.createable = createable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}
}
