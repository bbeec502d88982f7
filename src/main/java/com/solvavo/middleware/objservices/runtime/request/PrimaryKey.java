package com.solvavo.middleware.objservices.runtime.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The primary key values of one record, in the order of the object's primary key fields. Two keys
 * are equal when they hold the same fields with equal JSON values, so a key can be used to look
 * rows up in maps.
 */
public class PrimaryKey {

    private final Map<String, JsonElement> values;

    private PrimaryKey(Map<String, JsonElement> values) {
        this.values = values;
    }

    /**
     * Reads the given primary key fields from the record. A field the record does not hold is
     * kept as JSON null.
     */
    public static PrimaryKey extractPK(List<String> primaryKeyNames, JsonObject record) {
        Map<String, JsonElement> values = new LinkedHashMap<String, JsonElement>();
        for (String name : primaryKeyNames) {
            JsonElement value = record.get(name);
            values.put(name, value != null ? value : JsonNull.INSTANCE);
        }
        return new PrimaryKey(values);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrimaryKey)) {
            return false;
        }
        return values.equals(((PrimaryKey) obj).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
