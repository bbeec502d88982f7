package com.solvavo.middleware.datasourcelogs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.solvavo.middleware.config.DevicePayloadLogger;
import com.wellato.adapter.event.DataAdapterEvent;
import com.wellato.mobilefabric.logger.DiagnosticContext;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;

/**
 * Entry points for the device and data-source diagnostic logs.
 */
public final class DiagnosticLogService {

    /**
     * Puts empty device request/response log beans on the request, as "DeviceReqLogBean" and
     * "DeviceResLogBean"; the request parsers and executors fill them later.
     */
    public static void initDeviceRequestResponseLogBean(ServletRequest request) {
        request.setAttribute("DeviceReqLogBean", new DeviceRequestData());
        request.setAttribute("DeviceResLogBean", new DeviceResponseData());
    }

    /**
     * Logs what the device sent (body and query params) when the device request log is at debug;
     * the device payload log then writes it too while LOG_DEVICE_PAYLOAD is on.
     */
    public static void logDeviceRequestData(DeviceRequestData deviceRequestData) {
        if (LogDeviceRequestData.isLogDeviceRequestDataEnabled()) {
            String request = new Gson().toJson(deviceRequestData);
            DevicePayloadLogger.log("Device Payload Request : %s", request);
            Map<String, String> mapMessage = new HashMap<>();
            mapMessage.put("payload", request);
            LogDeviceRequestData.log(mapMessage);
        }
    }

    public static void logDeviceResponseData(DeviceResponseData deviceResponseData) {
        LogDeviceResponseData.buildAndLog(deviceResponseData);
    }

    /**
     * The text as a JSON object, or null when it is not a JSON object.
     */
    public static JsonObject convertToJSONQuietly(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Adds the field to the diagnostic context of the current thread, so the following log lines
     * of the request carry it.
     */
    public static void saveLogMetaIntoNDC(String key, String value) {
        DiagnosticContext.addCustomFields(key, value);
    }

    public static void logEvent(DataAdapterEvent event) {
        LogDataSourceData.log(String.valueOf(event));
    }

    private DiagnosticLogService() {
    }
}
