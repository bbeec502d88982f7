package com.solvavo.middleware.request.builder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.objservices.metadata.RelationshipDto;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;
import com.solvavo.middleware.objservices.runtime.request.PrimaryKey;

/**
 * What a row is about: its object, the operation it asks for, its primary key, the client's row
 * id and checksum and, once processed, the error it failed with.
 */
public class RowMetadata {

    private final ObjectMetadata objectMetadata;

    private final String objectName;

    private String operationId;

    private String action;

    private String checkSum;

    private PrimaryKey primaryKey;

    private JsonElement rowId;

    private AppVersion appVersion;

    private String errMsg;

    private long opstatus;

    private boolean rootNode;

    private RowProcessingStrategy rowSummaryStrategy;

    /** The JSON of the row this metadata was last set on (see Row.setMetadata). */
    private JsonObject rowJson;

    /**
     * objectMetadata may be null (object not known to the app); only the name is kept then.
     */
    public RowMetadata(ObjectMetadata objectMetadata, String objectName) {
        this.objectMetadata = objectMetadata;
        this.objectName = objectName;
    }

    public ObjectMetadata getObjectMetadata() {
        return objectMetadata;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(PrimaryKey primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * The "rowId" the client sent in the row's "_metadata", as sent; null if none.
     */
    public JsonElement getRowId() {
        return rowId;
    }

    public void setRowId(JsonElement rowId) {
        this.rowId = rowId;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public String getErrMsg() {
        return errMsg;
    }

    void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public long getOpstatus() {
        return opstatus;
    }

    void setOpstatus(long opstatus) {
        this.opstatus = opstatus;
    }

    public void setRootNode(boolean rootNode) {
        this.rootNode = rootNode;
    }

    public void setRowSummaryStrategy(RowProcessingStrategy rowSummaryStrategy) {
        this.rowSummaryStrategy = rowSummaryStrategy;
    }

    void setRowJson(JsonObject rowJson) {
        this.rowJson = rowJson;
    }

    /**
     * The row's values of the source fields of the named relationship, in field order (JSON null
     * for a missing field); empty when the object or relationship is unknown.
     */
    public JsonArray getFkValues(String relationshipName) {
        JsonArray fkValues = new JsonArray();
        if (objectMetadata == null || rowJson == null) {
            return fkValues;
        }
        for (RelationshipDto relationship : objectMetadata.getRelationshipMetadata()) {
            if (relationship.getName().equals(relationshipName)) {
                for (String field : relationship.getSource_fields()) {
                    JsonElement value = rowJson.get(field);
                    fkValues.add(value != null ? value : JsonNull.INSTANCE);
                }
                break;
            }
        }
        return fkValues;
    }
}
