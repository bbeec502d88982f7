package com.solvavo.middleware.appservices.common.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.api.processor.PayloadHandler;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.common.DefaultResultParams;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.dataobject.ResultToJSON;
import com.solvavo.middleware.exceptions.ExceptionUtil;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.registry.vo.Operationmapping;
import com.solvavo.middleware.request.builder.ObjectServiceRequestData;
import com.solvavo.middleware.utilities.RequestUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * Helpers of the object-service request and of writing JSON responses.
 */
public final class ObjectServiceUtil {

    private static final Logger LOGGER = Logger.getLogger(ObjectServiceUtil.class);

    /** Request attribute under which CustomProcessorsFilter keeps the FabricResponseManager. */
    private static final String RESPONSE_MANAGER = "RESPONSE_MANAGER";

    private ObjectServiceUtil() {
    }

    /**
     * Copies the middleware response attributes (httpStatusCode, cacheid, opstatus) that the
     * middleware response has onto the output record.
     */
    public static void addMiddlewareAttributes(JsonObject middlewareResponse, JsonObject outputResponse) {
        for (DefaultResultParams param : DefaultResultParams.values()) {
            JsonElement value = middlewareResponse.get(param.name());
            if (value != null) {
                outputResponse.add(param.name(), value);
            }
        }
    }

    /**
     * Sets "opstatus" and "httpStatusCode" of the response JSON as the status gives them.
     */
    public static void addHttpStatusCodeAndOpstatusAsPerResponseStatus(ResponseStatusEnum responseStatus,
            JsonObject responseJson) {
        responseJson.addProperty("opstatus", responseStatus.getOpStatusByResponseStatus());
        responseJson.addProperty("httpStatusCode", responseStatus.getHttpStatusCodeByResponseStatus());
    }

    /**
     * The id of the service the app maps to the object's operation.
     *
     * @throws AppRegistryException (10109) when the app maps no service to the object and operation
     */
    public static String getServiceId(ApplicationMetadata appMetadata, String objectName, String operationId)
            throws AppRegistryException {
        Map<String, Operationmapping> mappings = appMetadata.getOperatonMapingsMap().get(objectName);
        Operationmapping mapping = mappings != null ? mappings.get(operationId) : null;
        if (mapping == null) {
            throw new AppRegistryException("10109",
                    "No service is mapped to operation " + operationId + " of object " + objectName);
        }
        return mapping.getServiceid();
    }

    /**
     * Puts the (decoded) parameters of the request's query string into the request data's query
     * parameter map.
     */
    public static void setQueryParams(HttpServletRequest httpServletRequest, ObjectServiceRequestData requestData) {
        String queryString = httpServletRequest.getQueryString();
        if (StringUtils.isBlank(queryString)) {
            return;
        }
        Map<String, String> queryParams = requestData.getQueryParamMap();
        for (String pair : StringUtils.split(queryString, '&')) {
            int index = pair.indexOf('=');
            String name = index >= 0 ? pair.substring(0, index) : pair;
            String value = index >= 0 ? pair.substring(index + 1) : "";
            queryParams.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Hands the response to the request's response payload handler (written later by
     * processFinalResult), else writes it directly with the HTTP status its "httpStatusCode" gives;
     * a null response is left alone.
     */
    public static void addResponseToPayloadHandlerIfExists(HttpServletRequest request, HttpServletResponse response,
            Object objectResponse) throws IOException {
        if (objectResponse == null) {
            return;
        }
        PayloadHandler payloadHandler = getResponsePayloadHandler(request);
        JsonElement payload = objectResponse instanceof JsonElement ? (JsonElement) objectResponse
                : JsonParser.parseString(String.valueOf(objectResponse));
        if (payloadHandler != null) {
            payloadHandler.updatePayloadAsJson(payload);
        } else {
            LOGGER.debug("No response payload handler on the request, writing the response directly.");
            setStatusFromPayload(payload, response);
            sendResponse(String.valueOf(objectResponse), response);
        }
    }

    /**
     * Writes the request's final response payload, with the HTTP status its "httpStatusCode" gives.
     */
    public static void processFinalResult(HttpServletRequest request, HttpServletResponse response) throws IOException {
        PayloadHandler payloadHandler = getResponsePayloadHandler(request);
        JsonElement payload = payloadHandler != null ? payloadHandler.getPayloadAsJson() : null;
        if (payload == null || payload.isJsonNull()) {
            LOGGER.debug("No response payload to write.");
            return;
        }
        setStatusFromPayload(payload, response);
        sendResponse(payload.toString(), response);
    }

    /**
     * The HTTP status of the response is the payload's "httpStatusCode", when it has one.
     */
    private static void setStatusFromPayload(JsonElement payload, HttpServletResponse response) {
        if (payload.isJsonObject()) {
            JsonElement statusCode = payload.getAsJsonObject().get("httpStatusCode");
            if (statusCode != null && statusCode.isJsonPrimitive()) {
                int status = NumberUtils.toInt(statusCode.getAsString(), 0);
                if (status > 0) {
                    response.setStatus(status);
                }
            }
        }
    }

    /**
     * The error JSON of the exception: opstatus, errmsg and httpStatusCode as ExceptionUtil gives
     * them.
     */
    public static String getErrorMsgByMiddlewareException(MiddlewareException e) {
        Result result = new Result();
        ExceptionUtil.addErrorAttributes(result, e);
        return ResultToJSON.convert(result, null);
    }

    /**
     * Writes the JSON text as the response body.
     */
    public static void sendResponse(String responseText, HttpServletResponse response) throws IOException {
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(responseText);
    }

    private static PayloadHandler getResponsePayloadHandler(HttpServletRequest request) {
        FabricResponseManager responseManager = (FabricResponseManager) RequestUtils.getAttribute(request,
                RESPONSE_MANAGER);
        return responseManager != null ? responseManager.getPayloadHandler() : null;
    }
}
