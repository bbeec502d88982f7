package com.wellato.mapper.model.impl.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.wellato.mapper.model.AbstractNodeElement;
import com.wellato.mapper.model.NodePrimitive;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Primitive over a JSON primitive (string, number or boolean).
 */
public class JsonNodePrimitive extends AbstractNodeElement implements NodePrimitive {

    private final JsonPrimitive jsonPrimitive;

    /**
     * A JSON string primitive holding the text.
     */
    public JsonNodePrimitive(String value) {
        this(new JsonPrimitive(value));
    }

    public JsonNodePrimitive(JsonPrimitive jsonPrimitive) {
        this.jsonPrimitive = jsonPrimitive;
    }

    /**
     * The JSON primitive this element holds.
     */
    public JsonElement getJsonElement() {
        return jsonPrimitive;
    }

    /**
     * A Boolean for a JSON boolean, a String for a JSON string and a Number for a JSON number.
     * Numbers read from JSON text become Integer or Long when integral (BigInteger beyond long),
     * else Double; numbers given as Java numbers are returned as given.
     */
    public Object getValue() {
        if (jsonPrimitive.isBoolean()) {
            return jsonPrimitive.getAsBoolean();
        }
        if (jsonPrimitive.isNumber()) {
            Number number = jsonPrimitive.getAsNumber();
            if (number instanceof Integer || number instanceof Long || number instanceof Short
                    || number instanceof Byte || number instanceof Double || number instanceof Float
                    || number instanceof BigDecimal || number instanceof BigInteger) {
                return number;
            }
            return parseNumber(number.toString());
        }
        return jsonPrimitive.getAsString();
    }

    private static Number parseNumber(String text) {
        if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
            try {
                long value = Long.parseLong(text);
                if (value == (int) value) {
                    return Integer.valueOf((int) value);
                }
                return Long.valueOf(value);
            } catch (NumberFormatException e) {
                return new BigInteger(text);
            }
        }
        return Double.valueOf(text);
    }

    /**
     * The value as text (a string without JSON quotes).
     */
    @Override
    public String toString() {
        return jsonPrimitive.getAsString();
    }
}
