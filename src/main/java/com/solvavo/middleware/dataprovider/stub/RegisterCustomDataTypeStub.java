package com.solvavo.middleware.dataprovider.stub;

import com.github.vincentrussell.json.datagenerator.functions.FunctionRegistry;

import org.apache.log4j.Logger;

/**
 * This class is used to register the custom data providers.
 *
 */
public final class RegisterCustomDataTypeStub {

    /** The Logger. */
    private static final Logger LOGGER = Logger.getLogger(RegisterCustomDataTypeStub.class);

    /**
     * Register custom data type stub.
     */
    public static void registerCustomDataTypeStub() {

        // Any registration failure is logged and swallowed, so callers continue without the custom
        // types.
        try {
            FunctionRegistry functionRegistry = FunctionRegistry.getInstance();
            // These classes are added to the library's global function registry.
            functionRegistry.registerClass(CountriesStub.class);
            functionRegistry.registerClass(RequestBody.class);
            functionRegistry.registerClass(RequestHeader.class);
        } catch (Exception e) {
            LOGGER.error("Failed to register custom stub data types", e);
        }
    }

    /**
     * Instantiates a new register custom data type stub.
     */
    private RegisterCustomDataTypeStub() {
    }

}
