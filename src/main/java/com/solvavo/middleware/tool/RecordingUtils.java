/*
 * Records an incoming HTTP request as a JSON file on disk. recordRequestAndReturnFilePath takes
 * the RequestData stored on the request and builds a JSON document of HTTP method, URI, query
 * string and payload. It hashes that text and derives a path under the record location from the
 * app id, the service id or the object id and method, and the hash. A file is written only if none
 * exists at that path. The payload is the parsed JSON body when present, else the form parameters
 * absent from the query string, with appID, serviceID and channel removed in both cases.
 */
package com.solvavo.middleware.tool;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.jsonpath.JsonUtil;
import com.solvavo.middleware.request.parser.RequestData;
import com.solvavo.middleware.utilities.ConfigUtility;
import com.solvavo.middleware.utilities.MiddlewareIOUtils;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public final class RecordingUtils {

    private static final Logger LOGGER = Logger.getLogger(RecordingUtils.class);

    /**
     * Key under which RequestData holds an already parsed body; prepareRequest casts it to
     * JsonObject, so any other type there throws ClassCastException.
     */
    public static final String RAW_JSON = "rawJson";

    private RecordingUtils(){

    }

    /**
     * Prepare the request to write to the file system.
     * @param request ServletRequest.
     * @param requestData the parsed request data.
     * @return Request in the String format.
     */
    public static String prepareRequest(ServletRequest request, RequestData requestData) {
        // Only HTTP requests are expected; another ServletRequest fails this cast.
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        JsonObject inputMetadata = new JsonObject();
        JsonObject testMetadata = new JsonObject();
        testMetadata.addProperty("httpMethod", httpServletRequest.getMethod());
        testMetadata.addProperty("requestURL", httpServletRequest.getRequestURI());
        String queryString = httpServletRequest.getQueryString();
        if (queryString != null) {
            testMetadata.addProperty("queryString", queryString);
        }
        inputMetadata.add("testMetadata", testMetadata);

        JsonObject rawJson = (JsonObject)requestData.getParam(RAW_JSON);
        if (rawJson != null) {
                removeNotRequiredProperties(rawJson);
            // A parsed body goes in as a nested object while the fallback below adds a string, so
            // readers of the file must accept both shapes.
            inputMetadata.add("payload", rawJson);
        } else {
            String requestPayload = getPayloadFromRequestBodyAndParams(httpServletRequest, queryString);
            // With no usable parameters the payload key is left out altogether.
            if(StringUtils.isNotBlank(requestPayload)) {
                inputMetadata.addProperty("payload", requestPayload);
            }
        }
        return inputMetadata.toString();
    }

    private static String getPayloadFromRequestBodyAndParams(HttpServletRequest httpServletRequest, String queryString) {
        Gson gson = new Gson();
        Map<String, String[]> paramMap = httpServletRequest.getParameterMap();
        if(paramMap == null) {
            return null;
        }

        // Gson writes each String[] as an array, e.g. {"a":["1"],"b":["2","3"]}.
        JsonObject json =  (JsonObject) new JsonParser().parse(gson.toJson(paramMap));
        // Servlet parameters merge query and body values; dropping every key seen in the query
        // string leaves the body ones. A part such as "flag" or "a=1=2" does not split into two
        // and is kept, and keys are matched undecoded.
        if (queryString != null) {
            for (String parameter : queryString.split("&")) {
                String[] keyValue = parameter.split("=");
                if (keyValue.length == 2) {
                    json.remove(keyValue[0]);
                }
            }
        }

        removeNotRequiredProperties(json);
        return convertJsonToKeyValuePair(json);
    }

    /**
     * Edits the object in place; keys that are absent are ignored.
     */
    public static void removeNotRequiredProperties(JsonObject payload) {
        payload.remove("appID");
        payload.remove("serviceID");
        payload.remove("channel");
    }

    /**
     * Joins entries as "k1=v1&k2=v2" without URL-encoding; a key with an array of values gives one
     * pair a value, e.g. "k=a&k=b". Each value must be a primitive or an array of primitives.
     */
    public static String convertJsonToKeyValuePair(JsonObject json) {
        StringBuilder keyValueString = new StringBuilder();
        for(Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonArray values = entry.getValue().isJsonArray() ? entry.getValue().getAsJsonArray() : new JsonArray();
            if (!entry.getValue().isJsonArray()) {
                values.add(entry.getValue());
            }
            for (JsonElement value : values) {
                // The separator precedes every pair but the first, so an empty object yields an
                // empty string.
                if(keyValueString.length() > 0) {
                    keyValueString.append("&");
                }
                keyValueString.append(entry.getKey())
                    .append("=")
                    .append(value.getAsString());
            }
        }
        return keyValueString.toString();
    }

    public static void writeDataToFile(String dataToWrite, String filePath, String extension) throws IOException {
        File file = MiddlewareIOUtils.getFileForFileNameAndExtension(filePath, extension);
        // An existing file wins: a request whose path was already recorded is never overwritten.
        if(file.exists()) {
            LOGGER.debug("Request already recorded, so skipping writing to file");
            return;
        }
        // If the parent folder does not exist yet, createNewFile throws IOException before
        // anything is written.
        file.createNewFile();
        LOGGER.debug("Writing data to file " + file.getPath());
        FileUtils.writeStringToFile(file, dataToWrite.toString());
    }

    public static String recordRequestAndReturnFilePath(ServletRequest request)
        throws IOException {
        // The parsed data must already be stored under this attribute; a null value fails inside
        // prepareRequest.
        RequestData requestData = (RequestData)request.getAttribute("requestdata");
        String requestDataToRecord =prepareRequest(request, requestData);
        // Hash of the compact JSON text, possibly negative such as "-1024"; different requests
        // with equal hashes share one path and only the first is kept.
        String hashCode = String.valueOf(requestDataToRecord.hashCode());
        String filePath= getRecordFolderPathByRequestData(requestData, hashCode);
        // Pretty printing happens after hashing, so formatting never changes the path.
        writeDataToFile(JsonUtil.getPrettyJsonIfValid(requestDataToRecord),
            filePath, "_inputs.json");
        return filePath;
    }

    /**
     * Returns file name combining AppId + ServiceID/Object Id + Hashcode
     * @param hashCode
     * @param requestData
     * @param serviceIdOrObjectID
     * @return
     */
    public static String getFileNameToWriteRequestAndResponse(String hashCode,
        RequestData requestData, StringBuilder serviceIdOrObjectID) {
        // Example: app "A", service "S" and hash "42" give "A_S_42", each id sanitized.
        return MiddlewareUtils.sanitizeFolderName(requestData.getAppId())
            + "_" + MiddlewareUtils.sanitizeFolderName(serviceIdOrObjectID.toString())
            + "_" + hashCode;
    }

    /**
     * Returns the directory path combining AppId + Service ID + Hashcode,
     * or Object ID and requested method if Service Id is not there
     * @param requestData
     * @param hashCode
     * @return
     */
    public static String getRecordFolderPathByRequestData(RequestData requestData, String hashCode) {
        // Example with location L, app A and hash 42: service S gives L/A/S/A_S_42/A_S_42; with no
        // service, object O and method M give L/A/O/M/A_O_M_42/A_O_M_42; with no object either,
        // L/A/M/A_M_42/A_M_42.
        StringBuilder serviceIdOrObjectID = new StringBuilder();
        StringBuilder folderPath = new StringBuilder();
        folderPath.append(getRecordFileLocation());
        folderPath.append(File.separatorChar);
        folderPath.append(MiddlewareUtils.sanitizeFolderName(requestData.getAppId()));
        folderPath.append(File.separatorChar);
        if (StringUtils.isNotBlank(requestData.getServiceId())) {
            folderPath.append(MiddlewareUtils.sanitizeFolderName(requestData.getServiceId()));
            serviceIdOrObjectID.append(requestData.getServiceId());
        } else {
            if (requestData.getParam("objectID")!=null) {
                // The object id is cast, so it must be a String.
                String objectId = (String) requestData.getParam("objectID");
                objectId = MiddlewareUtils.sanitizeFolderName(objectId);
                folderPath.append(objectId);
                folderPath.append(File.separatorChar);
                serviceIdOrObjectID.append(objectId);
                serviceIdOrObjectID.append("_");
            }
            // Unlike the ids, the requested method is appended without sanitizing.
            folderPath.append(requestData.getRequestedMethod());
            serviceIdOrObjectID.append(requestData.getRequestedMethod());
        }
        folderPath.append(File.separatorChar);
        folderPath.append(getFileNameToWriteRequestAndResponse(hashCode, requestData,
            serviceIdOrObjectID));
        // The same name is used twice, as a folder and as the base file name inside it; the caller
        // adds "_inputs.json".
        folderPath.append(File.separatorChar);
        folderPath.append(getFileNameToWriteRequestAndResponse(hashCode, requestData,
            serviceIdOrObjectID));
        return folderPath.toString();
    }

    private static String getRecordFileLocation() {
        // User home is the fallback when RECORD_FILE_LOCATION gives no value; either way
        // "RecordedFiles" is appended under it.
        String defaultLocation = ConfigUtility.getProperty("user.home");
        return ConfigUtility.getProperty("RECORD_FILE_LOCATION", defaultLocation)+File.separatorChar
            +"RecordedFiles";
    }
}
