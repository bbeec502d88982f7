package com.solvavo.middleware.request.builder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.appservices.common.constants.AfnConstants;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.request.parser.RequestData;
import com.solvavo.middleware.utilities.DigestUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Parser of a bulk upload: the body {"records": [...]} gives one row per record, each naming its
 * object and action in its "_metadata" (else the url's object). The query parameter "policy" with
 * value "abortonError" makes the rows after a failed one fail unprocessed. The upload checksum is
 * the digest of the request's uri, query and body, so a resubmitted upload has the same one.
 */
public class BulkPayloadParser extends AbstractPayloadParser {

    private static final Logger LOGGER = Logger.getLogger(BulkPayloadParser.class);

    /** Query parameter naming the abort policy of the upload. */
    static final String POLICY_PARAM = "policy";

    private final String uploadChecksum;

    public BulkPayloadParser(HttpServletRequest httpServletRequest, RequestContext context,
            HttpServletResponse httpServletResponse, JsonObject payload, Map<String, String> queryParams,
            String uploadChecksum) {
        super(httpServletRequest, context, httpServletResponse, payload, queryParams);
        this.uploadChecksum = uploadChecksum;
    }

    /**
     * One row per record, in the order of the records.
     *
     * @throws AppRegistryException (10109) when a record names no object of the app, or an
     *         operation the app maps no service to
     */
    @Override
    public RequestData parse() throws Exception {
        ObjectServiceRequestData requestData = RecordPayloadParser.newRequestData(this);
        JsonArray records = getTotalPayload().getAsJsonObject().getAsJsonArray(AfnConstants.CRUD_INPUTPAYLOAD_KEY);
        for (JsonElement record : records) {
            JsonObject fields = record.getAsJsonObject().deepCopy();
            checkObject(fields);
            requestData.addRow(prepareRowWithMetadata(fields));
        }
        if (AfnConstants.ABORTONERROR_UPLOADPOLICY.equals(getQueryParams().get(POLICY_PARAM))) {
            requestData.setAbortPolicy(new AbortOnError());
        }
        requestData.setUploadChecksum(uploadChecksum);
        RecordPayloadParser.setWrappers(requestData, httpServletRequest, httpServletResponse, false);
        LOGGER.debug("Parsed a bulk upload of " + records.size() + " records");
        return requestData;
    }

    /**
     * The object a record names in its "_metadata", else the url's, must be an object of the app.
     */
    private void checkObject(JsonObject record) throws AppRegistryException {
        JsonElement metadata = record.get(AfnConstants.RECORD_METADATA_KEY);
        JsonElement object = metadata != null && metadata.isJsonObject()
                ? metadata.getAsJsonObject().get(AfnConstants.OBJECT_INPUT_PAYLOAD_ATTRIBUTE) : null;
        String objectName = object != null && !object.isJsonNull() ? object.getAsString() : context.getObjectId();
        if (objectName == null || context.getAppMetadata().getObjectMetadata(objectName) == null) {
            throw new AppRegistryException("10109", "No object " + objectName + " exists in " + context.getAppId()
                    + " version " + context.getApiVersion() + ".");
        }
    }

    private static boolean isRecordList(JsonElement records) {
        if (records == null || !records.isJsonArray()) {
            return false;
        }
        for (JsonElement record : records.getAsJsonArray()) {
            if (!record.isJsonObject()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The body must be a JSON object whose "records" is an array of JSON objects; else the upload
     * fails with 10108.
     */
    static BulkPayloadParser create(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
            RequestContext context) throws MiddlewareException {
        String body;
        JsonObject payload;
        try {
            body = IOUtils.toString(RecordPayloadParser.getBody(httpServletRequest, context), StandardCharsets.UTF_8);
            payload = JsonParser.parseString(body).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new MiddlewareException("10108", "The body of a bulk upload is not a JSON object: " + e.getMessage());
        }
        if (!isRecordList(payload.get(AfnConstants.CRUD_INPUTPAYLOAD_KEY))) {
            throw new MiddlewareException("10108", "The body of a bulk upload is not {\"records\": [<JSON objects>]}");
        }
        String uploadChecksum = DigestUtil.digest(httpServletRequest.getRequestURI() + "?"
                + StringUtils.defaultString(httpServletRequest.getQueryString()) + "\n" + body);
        return new BulkPayloadParser(httpServletRequest, context, httpServletResponse, payload,
                RecordPayloadParser.readQueryParams(httpServletRequest), uploadChecksum);
    }
}
