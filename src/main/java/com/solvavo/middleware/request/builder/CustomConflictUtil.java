package com.solvavo.middleware.request.builder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvavo.middleware.appservices.common.constants.ObjectParamEnum;
import com.solvavo.middleware.appservices.custom.processors.exception.FabricCustomCodeException;
import com.solvavo.middleware.classloader.ClassLoaderProperties;
import com.solvavo.middleware.classloader.ClassLoaderUtils;
import com.solvavo.middleware.customconflict.ConflictResolutionResult;
import com.solvavo.middleware.customconflict.ConflictResolver;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.objservices.runtime.ConflictType;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Runs the customer's conflict resolution of an object with conflict_policy "custom": an instance
 * of the object's conflict_policy_class (a customconflict.ConflictResolver, loaded from the custom
 * jars of the default module) gets the fields of the client's and the server's record.
 */
public final class CustomConflictUtil {

	private static final Logger LOGGER = Logger.getLogger(CustomConflictUtil.class);

	private CustomConflictUtil() {
	}

	/**
	 * @throws FabricCustomCodeException 16002 when the object names no class, the class is no
	 *             ConflictResolver, or its result is null or submits without action or data
	 * @throws ConnectorException 8018 when the class cannot be instantiated
	 */
	public static ConflictResolutionResult resolveConflict(Row requestRow, Row responseRow,
			InputPayloadMetadata inputPayloadMetadata, boolean isSoftDeleted, ConflictType conflictType)
			throws FabricCustomCodeException {
		ObjectMetadata objectMetadata = requestRow.getMetadata().getObjectMetadata();
		String className = objectMetadata.getParamValue(ObjectParamEnum.conflict_policy_class);
		if (StringUtils.isBlank(className)) {
			throw notValid("Object " + objectMetadata.getName() + " has no conflict_policy_class");
		}
		Object instance = ClassLoaderUtils.getCustomClassInstance(inputPayloadMetadata.getRequestData().getAppId(),
				ClassLoaderProperties.DEFAULT_MODULE_NAME.getName(), className);
		if (!(instance instanceof ConflictResolver)) {
			throw notValid("Class " + className + " of object " + objectMetadata.getName() + " is no "
					+ ConflictResolver.class.getName());
		}
		ConflictResolutionResult result = ((ConflictResolver) instance).resolveConflict(conflictType,
				getFields(objectMetadata, requestRow), getFields(objectMetadata, responseRow), isSoftDeleted);
		if (result == null
				|| result.isSubmitToServer() && (result.getActionType() == null || result.getResolveddata() == null)) {
			throw notValid("Class " + className + " gave no result to submit for " + conflictType);
		}
		return result;
	}

	/**
	 * A copy of the row's values of the object's fields.
	 */
	private static JsonObject getFields(ObjectMetadata objectMetadata, Row row) {
		JsonObject rowJson = row.getJsonElement().getAsJsonObject();
		Map<String, ?> fieldMetadataMap = objectMetadata.getFieldMetadataMap();
		JsonObject fields = new JsonObject();
		for (Map.Entry<String, JsonElement> entry : rowJson.entrySet()) {
			if (fieldMetadataMap.containsKey(entry.getKey())) {
				fields.add(entry.getKey(), entry.getValue().deepCopy());
			}
		}
		return fields;
	}

	private static FabricCustomCodeException notValid(String reason) {
		LOGGER.error(reason);
		return new FabricCustomCodeException(FabricCustomCodeException.CUSTOM_CONFLICT_NOT_VALID,
				FabricCustomCodeException.getErrorMessage(FabricCustomCodeException.CUSTOM_CONFLICT_NOT_VALID));
	}
}
