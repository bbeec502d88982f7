/*
 * Collects the per-object results of an object service request and builds the final JSON response
 * from them. Success and failure rows go into responseRecords through the update methods, which
 * also keep the success, failure and total counters. Failed rows that are not final yet are parked
 * in two indexes: one keyed by object name and input primary key, one keyed by object name,
 * relationship name and foreign key values. Callers can fetch rows from these indexes or take them
 * out. getResponseInJson then reports every row still left in the primary key index as a failure
 * and derives the overall status from the counters.
 */
package com.solvavo.middleware.request.builder;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.appservices.common.util.ResponseStatusEnum;
import com.solvavo.middleware.objservices.runtime.metadata.ParentChildType;
import com.solvavo.middleware.objservices.runtime.request.PrimaryKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds Object Service response data like number of records processed, number of
 * success records, failure records and which are all the records failed with
 * response json.
 */
public class ObjectServiceResponseData {

    private static final Logger LOGGER = Logger.getLogger(ObjectServiceResponseData.class);

    /**
     * One ResponseRecord per object name. Because the map keeps insertion order, the "objects"
     * array lists the objects in the order their names were first reported.
     */
    private final  Map<String, ResponseRecord> responseRecords = new LinkedHashMap<>();

    //Used to get the error row based on object name and input primary key values (request records)
    private final  Map<String, Map<PrimaryKey, List<Row>>> failedRowListByObjNameAndInPk = new LinkedHashMap<>();

    //Used to get the error row based on object name, relationship name and input foreign key values
    private final  Map<String, Map<String, Map<JsonArray, List<Row>>>> failedRowListByObjNameRelationshipNameAndInputFk =
            new HashMap<>();

    //last failed row that was stored
    private Row lastFailedrecord;

    /**
     * Stays null until setParentListByChildName is called, and getParentChildListByChildObjectname
     * dereferences it, so the setter has to run before any lookup.
     */
    private Map<String, List<ParentChildType>> parentChildListByChildObjectnameMap;

    //holds count of number of failed records
    private int failureCount;

    //holds count of number of total records that this class had processed so far.
    private int totalCount;

    //holds count of number of success records
    private int successCount;

    /**
     * Only held for callers through setResponseStream and getResposne; the JSON building in this
     * class never reads it.
     */
    private Object responseStream;

    public ObjectServiceResponseData() {
    }

    /**
     * Returns all failed responses based on object name and input primary keys
     */
    public List<Row> getFailedRowListByObjNameInputPk(String objectName, PrimaryKey requestPrimeryKey) {

        LOGGER.debug(" Inside getFailedRowListByObjNameInputPk()");

        // This is a two-level lookup, and an unknown object name or key gives null. The list
        // returned is the stored list itself, so rows a caller adds or removes show up in the
        // final failure pass.
        Map<PrimaryKey, List<Row>> responsePkByInputPk = failedRowListByObjNameAndInPk.get(objectName);

        return (responsePkByInputPk != null) ? responsePkByInputPk.get(requestPrimeryKey) : null;
    }

    /**
     * Method returns and removes the original saved failed response row list from this class
     */
    public List<Row> getAndRemoveFailedRowList(String objectName, PrimaryKey requestPrimeryKey) {

        LOGGER.debug(" Inside getAndRemoveFailedRowList()");

        Map<PrimaryKey, List<Row>> responsePkByInputPk = failedRowListByObjNameAndInPk.get(objectName);

        if (responsePkByInputPk != null) {
            // After removal the inner map may be left empty while the object name entry stays.
            // lastFailedrecord is not reset, so isAnyRecordFailed still returns true.
            List<Row> list = responsePkByInputPk.get(requestPrimeryKey);

            //remove the returned rows so they are not reported again as remaining failed records
            responsePkByInputPk.remove(requestPrimeryKey);

            return list;
        }

        return null;
    }
   

    /**
     * Stores a failed response row by object name and input primary key
     */
    public void putFailedRowListWithObjNameInputPk(String objectName,
            PrimaryKey requestPrimeryKey, Row responseRow) {

        LOGGER.debug(" Inside putFailedRowListWithObjNameInputPk()");

        // This is set before the row is indexed, so isAnyRecordFailed turns true on the first put,
        // even if the row is later taken out again.
        lastFailedrecord = responseRow;

        Map<PrimaryKey, List<Row>> responseRowByRequestPk = failedRowListByObjNameAndInPk.get(objectName);

        List<Row> rowList = null;

        // Missing levels are created on demand. A new object name gets both a map and a list, a
        // known name with a new key gets only a list, and otherwise the row is appended. Two puts
        // with the same name and key therefore give one list of 2 rows.
        if (responseRowByRequestPk == null) {

            responseRowByRequestPk = new LinkedHashMap<>();
            rowList = new ArrayList<>();

            responseRowByRequestPk.put(requestPrimeryKey, rowList);

            failedRowListByObjNameAndInPk.put(objectName, responseRowByRequestPk);

        } else {

            rowList = responseRowByRequestPk.get(requestPrimeryKey);

            if (rowList == null) {

                rowList = new ArrayList<>();

                responseRowByRequestPk.put(requestPrimeryKey, rowList);
            }
        }

        rowList.add(responseRow);
    }

    public List<Row> getFailedRowListByObjNameRelationshipNameInputFk(String objectName,
                    String relationshipName,
                    JsonArray fkValues) {

        LOGGER.debug(" Inside getFailedRowListByObjNameRelationshipNameInputFk()");

        // This is a three-level lookup: object name, then relationship name, then foreign key
        // values. Map lookup goes through JsonArray.equals, which compares the elements, so an
        // equal array built elsewhere still finds the entry.
        Map<String, Map<JsonArray, List<Row>>> responseRowByRelationshipnameAndInputFk =
                failedRowListByObjNameRelationshipNameAndInputFk.get(objectName);

        if (responseRowByRelationshipnameAndInputFk != null) {

            Map<JsonArray, List<Row>> responseRowByInputFk =
                            responseRowByRelationshipnameAndInputFk.get(relationshipName);

            if (responseRowByInputFk != null) {
                return responseRowByInputFk.get(fkValues);
            }
        }

        return null;
    }

    public List<Row> getAndRemoveFailedRowListByFkValues(String objectName,
            String relationshipName,
            JsonArray fkValues) {

        LOGGER.debug(" Inside getAndRemoveFailedRowListByFkValues()");

        Map<String, Map<JsonArray, List<Row>>> responseRowByRelationshipnameAndInputFk =
                failedRowListByObjNameRelationshipNameAndInputFk.get(objectName);

        if (responseRowByRelationshipnameAndInputFk != null) {

            Map<JsonArray, List<Row>> responseRowByInputFk =
                            responseRowByRelationshipnameAndInputFk.get(relationshipName);

            List<Row> failedRows = (responseRowByInputFk != null) ? responseRowByInputFk.get(fkValues) : null;

            // Rows are removed only when a list exists. Emptied relationship and object maps are
            // left in place.
            if (failedRows != null) {
                responseRowByInputFk.remove(fkValues);

                return failedRows;
            }

        }

        return null;
    }

    public void putFailedRowListByObjNameRelationshipNameInputFk(String objectName,
                    String relationshipName,
                    JsonArray fkValues,
                    Row responseRow) {

        LOGGER.debug(" Inside putFailedRowListByObjNameRelationshipNameInputFk()");

        // The foreign key index also records the last failure, so isAnyRecordFailed covers both
        // indexes.
        lastFailedrecord = responseRow;

        Map<String, Map<JsonArray, List<Row>>> responseRowByRelationshipnameAndInputFk =
                failedRowListByObjNameRelationshipNameAndInputFk.get(objectName);

        // Like the primary key put, this creates any missing levels and appends to an existing
        // list. These inner maps are HashMaps with no order. The shown code only looks up and
        // clears this index, and never walks it to produce output.
        if (responseRowByRelationshipnameAndInputFk == null) {

            responseRowByRelationshipnameAndInputFk = new HashMap<>();
            Map<JsonArray, List<Row>> responseRowByInputFk =
                            new HashMap<>();

            List<Row> rowList = new ArrayList<>();
            rowList.add(responseRow);

            responseRowByInputFk.put(fkValues, rowList);

            responseRowByRelationshipnameAndInputFk.put(relationshipName, responseRowByInputFk);

            failedRowListByObjNameRelationshipNameAndInputFk.put(objectName,
                            responseRowByRelationshipnameAndInputFk);

        } else {

            Map<JsonArray, List<Row>> responseRowByInputFk =
                            responseRowByRelationshipnameAndInputFk.get(relationshipName);

            if (responseRowByInputFk == null) {

                responseRowByInputFk = new HashMap<>();

                List<Row> rowList = new ArrayList<>();
                rowList.add(responseRow);

                responseRowByInputFk.put(fkValues, rowList);

                responseRowByRelationshipnameAndInputFk.put(relationshipName, responseRowByInputFk);

            } else {

                List<Row> rowList = responseRowByInputFk.get(fkValues);

                if (rowList == null) {

                    rowList = new ArrayList<>();

                    responseRowByInputFk.put(fkValues, rowList);
                }

                rowList.add(responseRow);
            }
        }
    }

    /**
     * This method is used to update the records by objectname
     */
    void updateResponseRecordsAndIncrementSuccessCount(JsonElement jsonElement, String objectName) {

        LOGGER.debug(" Inside updateResponseRecordsAndIncrementSuccessCount()");

        // filterJson removes keys from the passed JsonObject in place, so the caller's object
        // changes too.
        jsonElement = filterJson(jsonElement);

        updateResponseRecords(jsonElement, objectName);

        // The counters go up once per call, not once per distinct record. Reporting the same row
        // twice counts it twice.
        successCount++;
        totalCount++;
    }

    void updateResponseRecords(JsonElement jsonElement, String objectName) {

        // The first record for an object name creates its ResponseRecord, and later records are
        // appended to it.
        if(responseRecords.get(objectName) != null) {

            responseRecords.get(objectName).addRecord(jsonElement);

        } else {

            ResponseRecord responseRecord=new ResponseRecord();
            responseRecord.setName(objectName);
            responseRecord.addRecord(jsonElement);

            responseRecords.put(objectName, responseRecord);
        }

    }

    void updateResponseRecordsAndIncrementFailureCount(JsonElement jsonElement, String objectName) {

        LOGGER.debug(" Inside updateResponseRecordsAndIncrementFailureCount()");

        jsonElement = filterJson(jsonElement);

        updateResponseRecords(jsonElement, objectName);

        failureCount++;
        totalCount++;
    }

    /**
     * Only the total moves here, so recordCount in _metadata can be higher than successCount plus
     * failureCount.
     */
    void incrementTotalRecordCount() {

        totalCount++;
    }

    private JsonElement filterJson(JsonElement jsonElement) {

        LOGGER.debug(" Inside addRequestParams()");

        // Only JSON objects are filtered. Arrays and primitives are returned unchanged, and
        // removing a key that is absent has no effect.
        if (jsonElement.isJsonObject()) {

            JsonObject asJsonObject = jsonElement.getAsJsonObject();

            // remove the keys which should not be appended to the Operation Response
            asJsonObject.remove("appID");
            asJsonObject.remove("objectID");
            asJsonObject.remove("serviceID");
            asJsonObject.remove("X-Kony-API-Version");
            asJsonObject.remove("channel");
            asJsonObject.remove("operationId");

            return asJsonObject;
        }

        return jsonElement;
    }

    boolean isAnyRecordFailed() {
        // This depends on whether a failed row was ever stored or set, not on failureCount. Rows
        // that were taken out of the indexes still count.
        return lastFailedrecord != null;
    }

    Row getLastFailedrecord() {
        return lastFailedrecord;
    }

    /**
     * @param parentChildListByChildObjectnameMap =
     *        parent/child relationships keyed by child object name
     */
    void setParentListByChildName(
            Map<String, List<ParentChildType>> parentChildListByChildObjectnameMap) {
        this.parentChildListByChildObjectnameMap = parentChildListByChildObjectnameMap;
    }


    public List<ParentChildType> getParentChildListByChildObjectname(String objectName) {
        return parentChildListByChildObjectnameMap.get(objectName);
    }

    public void setResponseStream(Object responseStream) {
        this.responseStream = responseStream;
    }

    public Object getResposne() {
        return responseStream;
    }


    /**
     * Every row left in the primary key index is turned into a failed response and counted as a
     * failure. Both indexes are then emptied, so no row can be reported twice.
     */
    private Row putAndRemoveAllRemaingRecordsIntoFailed() {

        LOGGER.debug(" Inside addRequestParams()");

        Row lastRow = getLastFailedrecord();

        // When the primary key index is already empty, this block is skipped and the foreign key
        // index is not cleared.
        if (!failedRowListByObjNameAndInPk.isEmpty()) {
            // Goes through a for loop in the heirarchial list and gets the lists accordingly
            // removes the record from the map and creates failed response
            Collection<Map<PrimaryKey, List<Row>>> values = failedRowListByObjNameAndInPk.values();

            for (Map<PrimaryKey, List<Row>> map : values) {

                Collection<List<Row>> rowList = map.values();

                for (List<Row> list : rowList) {

                    for (Row row : list) {

                        // Rows are visited in insertion order, and each one is filed under the
                        // object name from its own metadata. For example, two object names with
                        // one key of 2 rows each add 4 failures.
                        JsonObject responseJson = RowUtil.getFailedErrorJson(this, row);

                        updateResponseRecordsAndIncrementFailureCount(responseJson,
                                row.getMetadata().getObjectName());

                        lastRow = row;
                    }
                }
            }

            failedRowListByObjNameAndInPk.clear();
            failedRowListByObjNameRelationshipNameAndInputFk.clear();
        }

        return lastRow;
    }

    /*
     * This method will process the obejct service response before converting into http response format
     */
    JsonObject getResponseInJson() {

        LOGGER.debug(" Inside addRequestParams()");

        // This has to come before the status is chosen, so that rows still pending count as
        // failures.
        putAndRemoveAllRemaingRecordsIntoFailed();

        Gson gson = new Gson();

        ResponseStatusEnum responseStatusEnum = null;

        // The status comes from the counters. Success 3 and failure 0 gives SUCCESS, success 0 and
        // failure 2 gives BULK_RECORD_COMPLETE_FAILURE, and 3 and 2 gives PARTIAL_SUCCESS. Failure
        // 0 is tested first, so 0 and 0 also gives SUCCESS.
        if (failureCount == 0) {

            responseStatusEnum = ResponseStatusEnum.SUCCESS;

        } else if (successCount == 0) {

            responseStatusEnum = ResponseStatusEnum.BULK_RECORD_COMPLETE_FAILURE;

        } else if (failureCount > 0 && successCount > 0) {

            responseStatusEnum = ResponseStatusEnum.PARTIAL_SUCCESS;
        }
        
        // Gson serialises the ResponseRecord values by reflection, in insertion order, into one
        // JSON array.
        JsonArray responseRecordsJson = gson.toJsonTree(responseRecords.values(), List.class).getAsJsonArray();
        
        JsonObject responseJson = prepareFinalResponse(responseRecordsJson);

        // The HTTP status code and opstatus fields for the chosen status are added to the response
        // object.
        ObjectServiceUtil.addHttpStatusCodeAndOpstatusAsPerResponseStatus(responseStatusEnum,
                        responseJson);

        // add _metadata key in response running count
        JsonObject jsonObject = new JsonObject();

        // For example, 2 successes, 1 failure and one extra incrementTotalRecordCount call give
        // recordCount 4, successCount 2 and failureCount 1.
        jsonObject.addProperty("recordCount", totalCount);
        jsonObject.addProperty("successCount", successCount);
        jsonObject.addProperty("failureCount", failureCount);

        responseJson.add("_metadata", jsonObject);

        return responseJson;
    }
   
    /**
     * The records array is wrapped under the "objects" key, and the status and _metadata fields
     * are added next to it.
     */
    private JsonObject prepareFinalResponse(JsonArray responseJsonArray) {
    	JsonObject jsonWithObjects = new JsonObject();
    	jsonWithObjects.add("objects", responseJsonArray);
    	return jsonWithObjects;
    }


    void setLastFailedRecord(Row lastFailedrecord) {
        this.lastFailedrecord = lastFailedrecord;
    }

	public Map<String, ResponseRecord> getResponseRecords() {
		return responseRecords;
	}

	public int getSuccessCount() {
		return successCount;
	}
	
}
