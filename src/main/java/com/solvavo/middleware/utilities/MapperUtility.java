package com.solvavo.middleware.utilities;

/**
 * Helps the mapper write Java values into Result params.
 */
public final class MapperUtility {

    private MapperUtility() {
    }

    /**
     * The param type of the value: "int" for Integer, Long, Short and Byte, "double" for other
     * numbers, "boolean" for Boolean, else "string".
     */
    public static String getType(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return "int";
        } else if (value instanceof Number) {
            return "double";
        } else if (value instanceof Boolean) {
            return "boolean";
        }
        return "string";
    }
}
