/*
 * Holds shared string keys and integer status codes as public static constants. Values include
 * JSON payload keys, OData query parameter names, a content type, an HTTP header name and paired
 * HTTP/opstatus codes. The class is final and cannot be instantiated, so callers only read the
 * constants statically.
 */
package com.solvavo.middleware.appservices.common.constants;

public final class AfnConstants {
    
    public static final String ERROR_MESSAGE = "errmsg";
    public static final String ERROR_TIME_STAMP="timeStamp";
    public static final String ERROR_REQUEST_ID="requestToken";
    /**
     * Has the same value, "records", as CRUD_INPUTPAYLOAD_KEY below. Changing one of the two does
     * not change the other.
     */
    public static final String AFN_GET_RESULT_KEY = "records";
    public static final int NO_ERROR_STATUS = 0;
    public static final int HTTP_STATUS_SUCCESS = 200;
    public static final String TOTAL_RECORDS_KEY = "totalRecords";
    public static final String UPDATED_RECORDS_KEY = "updatedRecords";
    public static final String DELETED_RECORDS_KEY = "deletedRecords";
    /**
     * OData-style parameter names keep their leading dollar sign as part of the key.
     */
    public static final String ODATA_FILTER = "$filter";
    public static final String ODATA_BATCHID = "$batchid";
    public static final String ODATA_BATCHSIZE = "$batchsize";
    
    public static final String APPLICATION_JSON = "application/json";
    public static final String JSON_DATA = "jsondata";
    public static final String REQUEST_DATA = "requestdata";
    public static final String QUERY_PARAMS = "queryparams";
    public static final String DELTA_CONTEXT = "delta_context";
    public static final String PROCESSED_DELTA_CONTEXT = "processed_delta_context";
    public static final String METADATA_KEY = "metadata";
    
    /**
     * Equal to AFN_GET_RESULT_KEY, so get results and CRUD input payloads use the same field name.
     */
    public static final String CRUD_INPUTPAYLOAD_KEY= "records";  
    
    public static final String OBJECT_INPUT_PAYLOAD_ATTRIBUTE= "object";
    public static final String ABORTONERROR_UPLOADPOLICY= "abortonError";   

    public static final String RECORD_METADATA_KEY ="_metadata";
    public static final String ACTION_KEY = "action";
    public static final String ROWID = "rowId";
    public static final String RECORD_COUNT_KEY = "recordCount";
    public static final String UPLOAD_REQUEST_KEY = "upload";
    public static final String BATCH_ID_KEY = "batchId";
    
    /**
     * Each outcome is defined as a pair: an HTTP status and a separate opstatus code, for partial
     * success and for complete bulk failure.
     */
    public static final int HTTP_STATUS_PARTIAL_SUCCESS = 206;
    public static final int OPSTATUS_PARTIAL_SUCCESS = 500200;
    public static final int HTTP_STATUS_BULK_RECORD_COMPLETE_FAILURE = 500;
    public static final int OPSTATUS_BULK_RECORD_COMPLETE_FAILURE = 500201;
    
    public static final String OBJECT_SERVICE_RESPONSE_OBJECTS_KEY = "objects";   
    public static final String CHECKSUM ="checksum";
    
    public static final String DOWNLOADMODE_OFFLINE="offline";
    public static final String IS_CACHED_OBJECT_REQUEST_EXECUTOR = "isCachedObjectRequestExecutor";
    public static final String HEADER_REQUIRE_TRANSFORMATION = "X-Fabric-Ignore-Mapper-Response-Filtering";
    
    /**
     * Being private in a final class, this constructor stops instances and subclasses.
     */
    private AfnConstants() {
        // hidden constructor
    }
    
}
