/*
 * Reduces an object-service response to its primary-key fields, recursing into child collections
 * named by the object's parent-child relationships. insertPk first copies each primary key into a
 * fresh object; if any key is missing, the full response is kept instead. It then rebuilds every
 * child array present in the response by calling insertPk on each record with the child's own
 * metadata, so nested levels are trimmed the same way. For example, keys [id] with child orders
 * keyed [oid] turn {id:1,name:a,orders:[{oid:5,x:2}]} into {id:1,orders:[{oid:5}]}.
 */
package com.solvavo.middleware.appservices.common.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;
import com.solvavo.middleware.objservices.runtime.metadata.ParentChildType;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;

import java.util.List;

/**
 * Utility class
 */
public final class ResponseFormatterUtil {

	/**
	 * Insert primary key to JsonObject
	 * 
	 * @param inputJson
	 * @param objectMetaData
	 * @param appMetadata
	 * @return outputJson
	 */
	public static JsonObject insertPk(JsonObject inputJson, 
			ObjectMetadata objectMetaData, ApplicationMetadata appMetadata) {
		// Passes a null requested JSON; child records are reduced through this overload.
		return insertPk(inputJson,objectMetaData,appMetadata,null);
	}

	/**
	 * Insert primary key to JsonObject
	 * 
	 * @param responseJson
	 * @param objectMetaData
	 * @param appMetadata
	 * @param requestedJson
	 * @return outputJson
	 */
	public static JsonObject insertPk(JsonObject responseJson, 
			ObjectMetadata objectMetaData, ApplicationMetadata appMetadata, JsonObject requestedJson) {

		JsonObject outputJson = new JsonObject();

		List<String> primaryKeys = objectMetaData.getPrimaryKeys();
		// Without primary keys the response is returned unchanged and its children are not
		// visited.
		if (primaryKeys == null || primaryKeys.isEmpty()) {
			return responseJson;
		}

		outputJson = insertAllPrimaryKeys(responseJson,outputJson,primaryKeys);

		insertPkForChildElements(responseJson,objectMetaData,appMetadata,outputJson);

		return outputJson;
	}

	private static JsonObject insertAllPrimaryKeys(JsonObject inputJson, JsonObject outputJson,
			List<String> primaryKeys) {
		for (String primaryKey : primaryKeys) {
			if (inputJson.has(primaryKey)) {
				outputJson.add(primaryKey, inputJson.get(primaryKey));
			} else {
				// Once one key is absent, the keys copied so far are dropped and the input object
				// itself becomes the output, so child arrays added afterwards replace entries in
				// the caller's object.
				outputJson = inputJson;
				break;
			}
		}
		return outputJson;
	}

	private static void insertPkForChildElements(JsonObject inputJson, ObjectMetadata objectMetaData, 
			ApplicationMetadata appMetadata, JsonObject outputJson) {

		List<ParentChildType> relationships = objectMetaData.getParentChildList();
		if (relationships==null || relationships.isEmpty()) {
			return;
		}

		for (ParentChildType relationship : relationships) {
			String relatedEntity =	relationship.getChildObjectName();

			if (inputJson.has(relatedEntity)) {
				JsonArray jsonArray = inputJson.get(relatedEntity).getAsJsonArray();

				ObjectMetadata relatedObjectMetadata = 
						appMetadata.getObjectMetadata(relatedEntity);

				JsonArray array = new JsonArray();
				for (int i = 0; i < jsonArray.size(); i++) {
					JsonObject record = jsonArray.get(i).getAsJsonObject();
					array.add(insertPk(record,relatedObjectMetadata,appMetadata));
				}
				outputJson.add(relatedEntity,array);
			}	
		}	

	}

}
