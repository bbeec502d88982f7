/*
 * Read-only description of one object field. It has no constructor or setters, so its values must
 * be written straight into the fields. ObjectMetadata.getFieldMetadataMap keys each field by
 * getName, so of two fields with one name only the later is kept.
 */
package com.solvavo.middleware.objservices.runtime.metadata;

/**
 * Metadata of one field of an object, read from the app content.
 */
public class FieldMetadata {

	private String name;
	private String sourceFieldName;
	private String displayName;
	private String datatype;
	private String sourceDatatype;
	private String table;
	private String description;
	/**
	 * Stays 0 when the content gives no length.
	 */
	private int length;
	private boolean auditColumn;
	private boolean hasIndex;
	private boolean hasTranslation;
	private boolean customizable;
	private boolean updateable;
	private boolean creatable;
	/**
	 * The flags default to false when absent, so a field whose content leaves them out reads as
	 * not nullable, not updateable and not creatable.
	 */
	private boolean nullable;

	public String getName() {
		return name;
	}

	public String getSourceFieldName() {
		return sourceFieldName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDatatype() {
		return datatype;
	}

	public String getSourceDatatype() {
		return sourceDatatype;
	}

	public String getTable() {
		return table;
	}

	public String getDescription() {
		return description;
	}

	public int getLength() {
		return length;
	}

	public boolean isAuditColumn() {
		return auditColumn;
	}

	public boolean isHasIndex() {
		return hasIndex;
	}

	public boolean isHasTranslation() {
		return hasTranslation;
	}

	public boolean isCustomizable() {
		return customizable;
	}

	public boolean isUpdateable() {
		return updateable;
	}

	public boolean isCreatable() {
		return creatable;
	}

	public boolean isNullable() {
		return nullable;
	}
}
