package com.wellato.mobilefabric.util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Converts configuration text to String, Boolean, Integer or Long.
 */
public final class TypeConverter {
    private static final Logger LOGGER = Logger.getLogger(TypeConverter.class);

    private TypeConverter() {
    }

    /**
     * @return the converted value, or defaultValue when the value is blank or cannot be
     *         converted to the type
     */
    public static Object toType(String value, Class<?> type, Object defaultValue) {
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        try {
            return convert(value, type);
        } catch (NumberFormatException e) {
            LOGGER.warn("Invalid value " + value + " for type " + type.getName() + ", using default: " + defaultValue);
            return defaultValue;
        }
    }

    /**
     * Checks that the value converts to the type.
     *
     * @throws NumberFormatException when a number type is given text that is not a number
     */
    public static void toType(String value, Class<?> type) {
        convert(value, type);
    }

    private static Object convert(String value, Class<?> type) {
        String text = value.trim();
        if (type == String.class) {
            return value;
        } else if (type == Boolean.class) {
            return Boolean.valueOf(text);
        } else if (type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == Long.class) {
            return Long.valueOf(text);
        }
        throw new IllegalArgumentException("Unsupported type " + type.getName());
    }
}
