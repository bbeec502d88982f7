/*
 * Shapes middleware responses for create, update, partial-update and delete calls by implementing
 * the hooks of its abstract parent formatter. Each hook first decides whether the response is an
 * error. Error responses pass through untouched. Valid ones become a record built by
 * extractMiddlewareResponse plus middleware attributes. Update and delete results also gain a
 * totalRecords count of 1 and any affected-record count the middleware reported.
 */
package com.solvavo.middleware.appservices.common.util;

import com.google.gson.JsonObject;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;

import java.util.List;

public class SimpleResponseFormatter extends AbstractOnlineResponseFormatter {

    @Override
    JsonObject prepareCreateResponse(JsonObject middlewareResponse, ObjectMetadata objectMetaData) {
        return prepareResponse(middlewareResponse, objectMetaData);
    }

    @Override
    JsonObject prepareUpdateResponse(JsonObject middlewareResponse, ObjectMetadata objectMetaData) {
        // Update treats the response as invalid when isStatus204 reports true, unlike partial
        // update and delete, which only check for an errmsg member.
        boolean isNotValidResponse = isStatus204(middlewareResponse);
        return processUpdateResponse(middlewareResponse, objectMetaData, isNotValidResponse);
    }

    @Override
    JsonObject preparePartialUpdateResponse(JsonObject middlewareResponse, ObjectMetadata objectMetaData) {
        boolean isNotValidResponse = middlewareResponse.has("errmsg");
        return processUpdateResponse(middlewareResponse, objectMetaData, isNotValidResponse);
    }

    @Override
    JsonObject prepareDeleteResponse(JsonObject middlewareResponse, ObjectMetadata objectMetaData,
            DataControllerRequest dcRequest) {
        boolean isNotValidResponse = middlewareResponse.has("errmsg");
        return processDeleteResponse(dcRequest, middlewareResponse, objectMetaData, isNotValidResponse);
    }

    private JsonObject processDeleteResponse(DataControllerRequest dcRequest, JsonObject middlewareResponse,
            ObjectMetadata objectMetaData, boolean isEmptyResponse) {

        JsonObject outputResponse = new JsonObject();
        List<String> primaryKeys = objectMetaData.getPrimaryKeys();
        if (!isEmptyResponse) {
            outputResponse = this.prepareResponse(middlewareResponse, objectMetaData);
            // totalRecords is fixed at 1 whatever deletedRecords says; getAsInt throws if
            // deletedRecords is not numeric.
            outputResponse.addProperty("totalRecords", 1);
            if (middlewareResponse.has("deletedRecords")) {
                outputResponse.addProperty("deletedRecords",
                        middlewareResponse.get("deletedRecords").getAsInt());
            }
            // Primary key values come from the request parameters, not the middleware body, and
            // overwrite any same-named fields from the extracted record; a missing parameter is
            // stored as JSON null.
            for (String primaryKey : primaryKeys) {
                outputResponse.addProperty(primaryKey, dcRequest.getParameter(primaryKey));
            }
            // Middleware attributes are copied a second time here, after prepareResponse has
            // already applied them once.
            ObjectServiceUtil.addMiddlewareAttributes(middlewareResponse, outputResponse);
        } else {
            outputResponse = middlewareResponse;
        }
        return outputResponse;
    }

    private JsonObject processUpdateResponse(JsonObject middlewareResponse, ObjectMetadata objectMetaData,
            boolean isNotValidResponse) {
        JsonObject outputResponse = new JsonObject();
        if (isNotValidResponse) {
            outputResponse = middlewareResponse;
        } else {
            outputResponse = this.prepareResponse(middlewareResponse, objectMetaData);
            outputResponse.addProperty("totalRecords", 1);
            if (middlewareResponse.has("updatedRecords")) {
                outputResponse.addProperty("updatedRecords",
                        middlewareResponse.get("updatedRecords").getAsInt());
            }
            ObjectServiceUtil.addMiddlewareAttributes(middlewareResponse, outputResponse);
        }
        return outputResponse;
    }

    /**
     * Shared by all hooks: extracts the record from the middleware body, then attaches the
     * middleware attributes to it.
     */
    private JsonObject prepareResponse(JsonObject middlewareResponse, ObjectMetadata objectMetaData) {
        JsonObject jsonRecord = this.extractMiddlewareResponse(middlewareResponse, objectMetaData);
        ObjectServiceUtil.addMiddlewareAttributes(middlewareResponse, jsonRecord);
        return jsonRecord;
    }
}
