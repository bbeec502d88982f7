package com.solvavo.middleware.objservices.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A relationship of an object as declared in the app content: its name, type, target object and
 * the source fields paired by position with the target fields.
 */
public class RelationshipDto {

	private String name;
	private String type;
	private String target_object;
	private List<String> source_fields = new ArrayList<String>();
	private List<String> target_fields = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getTarget_object() {
		return target_object;
	}

	public List<String> getSource_fields() {
		return source_fields;
	}

	public List<String> getTarget_fields() {
		return target_fields;
	}
}
