package com.solvavo.middleware.appservices.common.util;

import com.google.gson.JsonObject;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.ResultToJSON;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Value conversions for row (offline / object) data.
 */
public final class OfflineUtil {

    private static final DateTimeFormatter UTC_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
            .withZone(ZoneOffset.UTC);

    /**
     * The date (a java.util.Date or subclass) as UTC text, e.g. 2024-03-01T12:30:00Z.
     */
    public static String getUTCDateFromDate(Object date) {
        return UTC_FORMAT.format(Instant.ofEpochMilli(((Date) date).getTime()));
    }

    /**
     * Adds the value under the name, typed as ResultToJSON types a Result param.
     */
    public static void addTypedValueToJson(String name, String value, String type, JsonObject jsonObject) {
        jsonObject.add(name, ResultToJSON.toJson(new Param(name, value, type)));
    }

    private OfflineUtil() {
    }
}
