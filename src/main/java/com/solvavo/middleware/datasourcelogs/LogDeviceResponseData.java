/*
 * Logs device responses at debug level: buildAndLog merges default headers, sends headers and body
 * to the device payload logger, then writes one map message holding opstatus, the Gson-serialized
 * response and its length.
 */
package com.solvavo.middleware.datasourcelogs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvavo.middleware.config.DevicePayloadLogger;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.message.MapMessage;

/**
 * Logging Device Responses
 */
public class LogDeviceResponseData {

    private static final Logger LOGGER = LogManager.getLogger(LogDeviceResponseData.class);

    public static void log(Map<String, String> mapMessage) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new MapMessage(mapMessage));
        }
    }

    public static void buildAndLog(DeviceResponseData deviceResponseData) {

        if (LOGGER.isDebugEnabled()) {
            Map<String, String> mapMessage = new HashMap<>();
            // Default headers are merged into the map returned by getHeaders, and same-named
            // entries are replaced by the defaults.
            deviceResponseData.getHeaders().putAll(MiddlewareUtils.getDefaltHeaders());
            DevicePayloadLogger.log("Device Payload Response Headers : %s",
                    MiddlewareUtils.getFormattedStringFromHeadersMap(deviceResponseData.getHeaders()));
            DevicePayloadLogger.log("Device Payload Response Body : %s", deviceResponseData.getBody());
            String opstatus = getOpstatusFromDeviceResponseData(deviceResponseData);
            // When no opstatus is found, the key is left out of the map rather than stored as
            // null.
            if (opstatus != null) {
                mapMessage.put("opstatus", opstatus);
            }
            String response = new Gson().toJson(deviceResponseData);
            mapMessage.put("payload", response);
            // responseSize counts the characters of the JSON string, not bytes; for example
            // {"a":1} gives 7.
            mapMessage.put("responseSize", Integer.toString(response.length()));
            log(mapMessage);
        }
    }

    /**
     * Reads opstatus from the body's top level, else from a Metadata object, and returns null if
     * neither holds it; a top-level value wins even when Metadata also has one.
     */
    public static String getOpstatusFromDeviceResponseData(DeviceResponseData deviceResponseData) {
        String opstatus = null;
        if (deviceResponseData.getBody().has("opstatus")) {
            opstatus = deviceResponseData.getBody().get("opstatus").getAsString();
        } else if (deviceResponseData.getBody().has("Metadata")) {
            JsonObject metadata = deviceResponseData.getBody().get("Metadata").getAsJsonObject();
            if (metadata.has("opstatus")) {
                opstatus = metadata.get("opstatus").getAsString();
            }
        }
        return opstatus;
    }
}
