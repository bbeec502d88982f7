package com.solvavo.middleware.objservices.runtime.metadata;

import com.solvavo.middleware.objservices.metadata.RelationshipDto;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Metadata of one object of an object service, read from the app content: its name, primary key
 * fields, fields, relationships and child objects.
 */
public class ObjectMetadata {

	private String name;
	private List<String> primaryKeys = new ArrayList<String>();
	private List<FieldMetadata> fields = new ArrayList<FieldMetadata>();
	private List<RelationshipDto> relationships = new ArrayList<RelationshipDto>();
	private List<ParentChildType> parentChildList = new ArrayList<ParentChildType>();

	/**
	 * The app this object belongs to; transient, so the content reader leaves it alone.
	 */
	private transient ApplicationMetadata appMetadata;

	public String getName() {
		return name;
	}

	public List<String> getPrimaryKeys() {
		return primaryKeys;
	}

	public List<RelationshipDto> getRelationshipMetadata() {
		return relationships;
	}

	/**
	 * The fields by name, in their declared order.
	 */
	public Map<String, FieldMetadata> getFieldMetadataMap() {
		Map<String, FieldMetadata> fieldMetadataMap = new LinkedHashMap<String, FieldMetadata>();
		for (FieldMetadata field : fields) {
			fieldMetadataMap.put(field.getName(), field);
		}
		return fieldMetadataMap;
	}

	public List<ParentChildType> getParentChildList() {
		return parentChildList;
	}

	public ApplicationMetadata getAppMetadata() {
		return appMetadata;
	}

	public void setAppMetadata(ApplicationMetadata appMetadata) {
		this.appMetadata = appMetadata;
	}
}
