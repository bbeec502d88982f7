/*
 * Represents one named configuration setting with a declared value type and a default, read
 * through ConfigUtility and converted by TypeConverter. getFromConfig reads the current value,
 * applyUpdateFromMap takes a changed value from a map and hands it to a callback, and
 * validateConfig checks that a value exists and converts. The generic getters cast without
 * checking, so the caller's T must match the declared type.
 */
package com.solvavo.middleware.config;

import com.wellato.mobilefabric.util.TypeConverter;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public abstract class ConfigProperty {
    private static final Logger LOGGER = Logger.getLogger(ConfigProperty.class);

    private final String name;
    private final Class<?> type;
    private final Object defaultValue;

    /**
     * The shared type parameter makes the compiler require that the default matches the declared
     * type, for example Boolean.class with true.
     */
    protected <T> ConfigProperty(String name, Class<T> type, T defaultValue) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }

    public <T> T getDefaultValue() {
        return getTypeCastedValue(defaultValue);
    }

    /**
     * Matching ignores case, so "server_log_level" matches SERVER_LOG_LEVEL.
     */
    public boolean nameEquals(String propName) {
        return name.equalsIgnoreCase(propName);
    }

    public <T> T getFromConfig() {
        String value = ConfigUtility.getProperty(name);
        return getTypeCastedValue(TypeConverter.toType(value, type, defaultValue));
    }

    /**
     * The method acts only when the map holds this exact, case-sensitive name. Otherwise it
     * returns null and never calls the callback. The map value is cast to String, so a value of
     * another type throws ClassCastException.
     */
    public <T> T applyUpdateFromMap(Map<String, Object> updatedValues, Consumer<T> updateFunc) {
        T updatedValue = null;
        if (updatedValues.containsKey(name)) {
            String value = (String) updatedValues.get(name);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Updating property " + name + " with value " + value);
            }
            updatedValue = getTypeCastedValue(
                    TypeConverter.toType(value, type, defaultValue)
            );
            updateFunc.accept(updatedValue);
        }
        return updatedValue;
    }

    public boolean validateConfig() {
        return validate(ConfigUtility.getProperty(name));
    }

    /**
     * A blank or null value fails with a warning. Values for String-typed properties pass once
     * they are non-blank. Other types must convert, and only a NumberFormatException from that
     * conversion turns into false.
     */
    protected boolean validate(String propValue) {
        LOGGER.debug("Looking up for " + name + " property in config.");
        if (StringUtils.isBlank(propValue)) {
            LOGGER.warn("Unable to find value for property: " + name + ", using default: " + defaultValue);
            return false;
        }
        if (type != String.class) {
            try {
                TypeConverter.toType(propValue, type);
            } catch (NumberFormatException e) {
                LOGGER.error("Invalid value " + propValue + " for " + name, e);
                return false;
            }
        }
        LOGGER.debug("Successfully validated property: " + name + ", value: " + propValue);
        return true;
    }

    /**
     * The cast is unchecked, so a type mismatch shows up as a ClassCastException only where the
     * caller assigns the result.
     */
    private <T> T getTypeCastedValue(Object value) {
        return (T) value;
    }
}
