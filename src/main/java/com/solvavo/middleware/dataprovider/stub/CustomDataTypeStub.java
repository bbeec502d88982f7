package com.solvavo.middleware.dataprovider.stub;

import com.github.vincentrussell.json.datagenerator.functions.impl.FunctionUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * This is custom data type which generates stub data from static files.
 * Any stub resource file should have array of sample data inside it.
 */
abstract class CustomDataTypeStub {

    /** The Logger. */
    private static final Logger LOGGER = Logger.getLogger(CustomDataTypeStub.class);

    /** The custom data rows; volatile for the double-checked loading. */
    private volatile JsonArray customDataRows;

    /**
     * Gets the resource name which contains the sample data.
     *
     * @return resource name of the stub file.
     */
    protected abstract String getResourceName();

    /**
     * Generate random value from the list of sample data rows.
     *
     * @param fieldNames the field names
     * @return the random row
     */
    protected String getRandomRow(final String... fieldNames) {
        // Rows are loaded on first use, and only once per instance, so the stub file is read
        // lazily.
        loadDataSafely();
        // An explicit empty field list returns the whole array. A null list instead picks one
        // random row and returns all of its fields.
        if (fieldNames != null && fieldNames.length == 0) {
            return customDataRows.toString();
        }

        // The upper bound passed is the row count, so the chosen row index comes from the rows
        // loaded.
        int randomNumber = FunctionUtils.getRandomInteger(0, customDataRows.size());
        return getSelectedFields(customDataRows.get(randomNumber).getAsJsonObject(), fieldNames);
    }

    /**
     * Load json array of data from given file.
     *
     * @param resourceName the resource name
     * @return the json array
     */
    private static JsonArray loadData(final String resourceName) {
        // This fallback is used when the resource is absent or cannot be read, so parsing still
        // yields a one-row array.
        String jsonString = "[{\"error\":\"Unable to read data\"}]";
        try (InputStream resourceStream = CustomDataTypeStub.class.getClassLoader().getResourceAsStream(resourceName)) {
            if (resourceStream != null) {
                jsonString = IOUtils.toString(resourceStream);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to load stub data file " + resourceName, e);
        }

        // The file's top level must be a JSON array; with any other shape, Gson's getAsJsonArray
        // throws.
        return new JsonParser().parse(jsonString).getAsJsonArray();
    }

    /**
     * Gets the selected fields from the from data json.
     *
     * @param data the data
     * @param fieldNames the field names
     * @return the selected fields
     */
    private String getSelectedFields(final JsonObject data, final String... fieldNames) {

        if (fieldNames == null || fieldNames.length == 0) {

            return data.toString();
        }

        // A single field that exists returns its bare value, e.g. ("name") on {"name":"X"} gives
        // X. A single missing field falls through and gives {}.
        if (fieldNames.length == 1 && data.has(fieldNames[0])) {

            return data.get(fieldNames[0]).getAsString();
        }

        JsonObject jsonObjectToReturn = new JsonObject();

        for (String fieldName : fieldNames) {

            // Requested fields that the row lacks are left out without error.
            if (data.has(fieldName)) {

                jsonObjectToReturn.add(fieldName, data.get(fieldName));
            }
        }

        return jsonObjectToReturn.toString();
    }

    /**
     * Load data safely.
     */
    private void loadDataSafely() {

        // double checked locking
        if (customDataRows == null) {

            // The lock is per instance, so each stub subclass instance loads its own rows.
            synchronized (this) {

                if (customDataRows == null) {
                    customDataRows = CustomDataTypeStub.loadData(getResourceName());
                }
            }
        }
    }
}
