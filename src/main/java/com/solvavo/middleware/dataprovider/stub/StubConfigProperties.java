package com.solvavo.middleware.dataprovider.stub;

import com.solvavo.middleware.config.ConfigProperty;

/**
 * Configuration properties specific to Stub data provider.
 *
 */
public final class StubConfigProperties extends ConfigProperty {

    /**
     * Service configuration property to enable or disable StubDataProvider.
     */
    public static final String STUB_RESPONSE = "stub.response";

    /**
     * Service configuration property to hold service stub template.
     */
    public static final String STUB_INPUT_TEMPLATE = "stub.input.template";

    /** Service stub template file extension used in config file. */
    public static final String STUB_INPUT_TEMPLATE_EXTENSION = ".stub";

    /**
     * Response header which indicates whether response generated from StubDataProvider or some other
     * DataProvider.
     */
    public static final String X_KONY_STUB_RESPONSE_HEADER_NAME = "X-Kony-Stub-Response";

    /** The Constant X_KONY_STUB_REQUEST_HEADER_NAME. */
    public static final String X_KONY_STUB_REQUEST_HEADER_NAME = "X-Kony-Stub-Request";

    /** Whether to disabled stub data provider completely or not. */
    public static final StubConfigProperties DISABLE_ALL_STUB_RESPONSE = new StubConfigProperties(
            "KONY_SERVER_DISABLE_ALL_STUB_RESPONSE", Boolean.class, false);

    /**
     * Instantiates a new stub config properties.
     *
     * @param <T> the generic type
     * @param name the name
     * @param type the type
     * @param defaultValue the default value
     */
    private <T> StubConfigProperties(final String name, Class<T> type, T defaultValue) {
        // Private, so DISABLE_ALL_STUB_RESPONSE is the only instance. T ties the default to the
        // declared type, so a Boolean property takes a Boolean default; here the stub switch
        // defaults to false, leaving stubbing on unless configured.
        super(name, type, defaultValue);
    }
}
