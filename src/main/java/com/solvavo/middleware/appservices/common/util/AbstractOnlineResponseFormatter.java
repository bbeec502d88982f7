package com.solvavo.middleware.appservices.common.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.objservices.metadata.RelationshipDto;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;

import java.util.Map;

/**
 * Turns the middleware response of one object operation into the client's answer: a create,
 * update, partial update or delete answers with the record; any other operation (get) with the
 * middleware response as it is.
 */
public abstract class AbstractOnlineResponseFormatter {

    abstract JsonObject prepareCreateResponse(JsonObject middlewareResponse, ObjectMetadata objectMetaData);

    abstract JsonObject prepareUpdateResponse(JsonObject middlewareResponse, ObjectMetadata objectMetaData);

    abstract JsonObject preparePartialUpdateResponse(JsonObject middlewareResponse, ObjectMetadata objectMetaData);

    abstract JsonObject prepareDeleteResponse(JsonObject middlewareResponse, ObjectMetadata objectMetaData,
            DataControllerRequest dcRequest);

    public JsonObject formatResponse(String operationId, JsonObject middlewareResponse, ObjectMetadata objectMetaData,
            DataControllerRequest dcRequest) {
        switch (String.valueOf(operationId)) {
            case "create":
                return prepareCreateResponse(middlewareResponse, objectMetaData);
            case "update":
                return prepareUpdateResponse(middlewareResponse, objectMetaData);
            case "partialupdate":
                return preparePartialUpdateResponse(middlewareResponse, objectMetaData);
            case "delete":
                return prepareDeleteResponse(middlewareResponse, objectMetaData, dcRequest);
            default:
                return middlewareResponse;
        }
    }

    /**
     * The record in the middleware response: the entries named like a field or a relationship of
     * the object.
     */
    protected JsonObject extractMiddlewareResponse(JsonObject middlewareResponse, ObjectMetadata objectMetaData) {
        Map<String, ?> fields = objectMetaData.getFieldMetadataMap();
        JsonObject record = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : middlewareResponse.entrySet()) {
            if (fields.containsKey(entry.getKey()) || isRelationship(objectMetaData, entry.getKey())) {
                record.add(entry.getKey(), entry.getValue());
            }
        }
        return record;
    }

    /**
     * Whether the backend answered 204 No Content, so there is no record to answer with.
     */
    protected boolean isStatus204(JsonObject middlewareResponse) {
        JsonElement statusCode = middlewareResponse.get("httpStatusCode");
        return statusCode != null && statusCode.isJsonPrimitive() && "204".equals(statusCode.getAsString());
    }

    private static boolean isRelationship(ObjectMetadata objectMetaData, String name) {
        for (RelationshipDto relationship : objectMetaData.getRelationshipMetadata()) {
            if (relationship.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
