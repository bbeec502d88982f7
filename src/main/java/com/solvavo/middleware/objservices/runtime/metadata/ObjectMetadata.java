package com.solvavo.middleware.objservices.runtime.metadata;

import com.solvavo.middleware.appservices.common.constants.ObjectParamEnum;
import com.solvavo.middleware.objservices.metadata.RelationshipDto;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.registry.vo.ConfigParam;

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
	private List<ConfigParam> params = new ArrayList<ConfigParam>();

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

	/**
	 * The value of the object's param (app content "params": [{name, value}]), or null.
	 */
	public String getParamValue(ObjectParamEnum param) {
		for (ConfigParam configParam : params) {
			if (param.name().equals(configParam.getName())) {
				return configParam.getValue();
			}
		}
		return null;
	}

	public ApplicationMetadata getAppMetadata() {
		return appMetadata;
	}

	public void setAppMetadata(ApplicationMetadata appMetadata) {
		this.appMetadata = appMetadata;
	}
}
