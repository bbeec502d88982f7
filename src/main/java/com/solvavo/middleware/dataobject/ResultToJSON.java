package com.solvavo.middleware.dataobject;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.solvavo.middleware.controller.DataControllerResponse;

import java.math.BigDecimal;
import java.util.Map;

/**
 * JSON text of a Result, as JSONToResult reads it back: params as keys, datasets as arrays of
 * record objects, records as objects, each under its name or id.
 */
public final class ResultToJSON {

    /**
     * Also copies opstatus and errmsg into the response headers X-Kony-Service-Opstatus and
     * X-Kony-Service-Message, when a response is given.
     */
    public static String convert(Result result, DataControllerResponse response) {
        if (response != null) {
            Map<String, String> headers = response.getHeaders();
            if (headers != null) {
                Param opstatus = result.getParamByName("opstatus");
                if (opstatus != null) {
                    headers.put("X-Kony-Service-Opstatus", opstatus.getValue());
                }
                Param errmsg = result.getParamByName("errmsg");
                if (errmsg != null) {
                    headers.put("X-Kony-Service-Message", errmsg.getValue());
                }
            }
        }
        JsonObject json = new JsonObject();
        for (Param param : result.getAllParams()) {
            json.add(param.getName(), toJson(param));
        }
        for (Dataset dataset : result.getAllDatasets()) {
            json.add(dataset.getId(), toJson(dataset));
        }
        for (Record record : result.getAllRecords()) {
            json.add(record.getId(), toJson(record));
        }
        return json.toString();
    }

    /**
     * The JSON of the result alone, for logging; no response is touched.
     */
    public static String debugConvert(Result result) {
        return convert(result, null);
    }

    private static JsonObject toJson(Record record) {
        JsonObject json = new JsonObject();
        for (Param param : record.getAllParams()) {
            json.add(param.getName(), toJson(param));
        }
        for (Dataset dataset : record.getAllDatasets()) {
            json.add(dataset.getId(), toJson(dataset));
        }
        for (Record child : record.getAllRecords()) {
            json.add(child.getId(), toJson(child));
        }
        return json;
    }

    private static JsonArray toJson(Dataset dataset) {
        JsonArray array = new JsonArray();
        for (Record record : dataset.getAllRecords()) {
            array.add(toJson(record));
        }
        return array;
    }

    /**
     * "int"/"double" become JSON numbers and "boolean" a JSON boolean (ignoring case); anything
     * else, or a value that does not fit its type, a string; null stays JSON null.
     */
    public static JsonElement toJson(Param param) {
        String value = param.getValue();
        String type = param.getType();
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if ("int".equalsIgnoreCase(type) || "double".equalsIgnoreCase(type)) {
            try {
                return new JsonPrimitive(new BigDecimal(value));
            } catch (NumberFormatException e) {
                return new JsonPrimitive(value);
            }
        }
        if ("boolean".equalsIgnoreCase(type)
                && ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))) {
            return new JsonPrimitive(Boolean.valueOf(value));
        }
        return new JsonPrimitive(value);
    }

    private ResultToJSON() {
    }
}
