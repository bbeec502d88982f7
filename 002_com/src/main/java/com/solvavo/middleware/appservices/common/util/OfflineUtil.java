package com.solvavo.middleware.appservices.common.util;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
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
     * Adds the value under the name, typed as ResultToJSON types a Result param: "int" and "double"
     * become JSON numbers and "boolean" a JSON boolean (type names compared ignoring case), any
     * other type a string; a value that does not fit its type stays a string, a null value is JSON
     * null. An existing member of the same name is replaced.
     */
    public static void addTypedValueToJson(String name, String value, String type, JsonObject jsonObject) {
        if (value == null) {
            jsonObject.add(name, JsonNull.INSTANCE);
        } else if ("int".equalsIgnoreCase(type) || "double".equalsIgnoreCase(type)) {
            try {
                jsonObject.add(name, new JsonPrimitive(new BigDecimal(value)));
            } catch (NumberFormatException e) {
                jsonObject.addProperty(name, value);
            }
        } else if ("boolean".equalsIgnoreCase(type)
                && ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))) {
            jsonObject.addProperty(name, Boolean.valueOf(value));
        } else {
            jsonObject.addProperty(name, value);
        }
    }

    private OfflineUtil() {
    }
}
