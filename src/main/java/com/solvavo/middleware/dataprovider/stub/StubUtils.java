package com.solvavo.middleware.dataprovider.stub;

import com.solvavo.middleware.asset.AssetType;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.identityproviders.MBaaSIdentityProvider;
import com.solvavo.middleware.registry.impl.ServiceMetadata;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The Class StubUtils.
 */
public final class StubUtils {

    /** The Constant NAME_SEPARATOR. */
    private static final String NAME_SEPARATOR = "_";

    /**
     * Check whether stub data provider enabled or not.
     * Sample service config xml:
     * |`service name="CustomerAdapter" type="ISOLATE" provider="StubDataProvider">
     *      `configurations>
     *          |`param name="stub.response" value="true"/>
     *      `/configurations>
     * `/service>
     *
     * @param requestInstance the request instance
     * @param configMap the config map
     * @return true, if is stub data provider enabled
     */
    public static boolean isStubDataProviderEnabled(DataControllerRequest requestInstance,
            Map<String, Object> configMap) {

        // The global switch wins over both the request header and the service config.
        boolean isStubResponseDisabledGlobally =
                (Boolean) StubConfigProperties.DISABLE_ALL_STUB_RESPONSE.getFromConfig();

        if (isStubResponseDisabledGlobally) {
            // skip stub for everything
            return false;
        }
        // Check for header
        String stubRequestHeader = requestInstance.getHeader(StubConfigProperties.X_KONY_STUB_REQUEST_HEADER_NAME);
        // A non-blank header overrides service config either way. Boolean.valueOf treats anything
        // but "true" (case-insensitive) as false, so "yes" disables stubbing. A missing service
        // config also gives false.
        if (StringUtils.isNotBlank(stubRequestHeader)) {
            // if stub request header present, return according to its value
            return Boolean.valueOf(stubRequestHeader);
        }

        // check for service level config
        return Boolean.valueOf((String) configMap.get(StubConfigProperties.STUB_RESPONSE));
    }

    /**
     * Populate stub input template in the configuration map, which can used later to stub the response.
     *
     * @param serviceMetadata the service metadata
     * @param requestInstance the request instance
     * @param configMap the config map
     */
    public static void populateStubInputTemplate(final ServiceMetadata serviceMetadata,
            final DataControllerRequest requestInstance, Map<String, Object> configMap) {

        // Stub-connector services get their template even when the stub flag is off.
        if (isStubDataProviderEnabled(requestInstance, configMap)
                || isStubConnectorEnabled(serviceMetadata.getService().getServiceType())) {

            // For example, appId "App", version "1.0" and service "Cust" give "App_1_0_Cust.stub".
            String stubAssetName = serviceMetadata.getAppId()
                    + NAME_SEPARATOR + StringUtils.replace(serviceMetadata.getVersion(), ".", "_")
                    + NAME_SEPARATOR + serviceMetadata.getService().getId()
                    + StubConfigProperties.STUB_INPUT_TEMPLATE_EXTENSION;

            String stubInputTemplate = (String) serviceMetadata.getAppMetadata()
                    .getAssetByName(AssetType.STUB.getType(), stubAssetName);

            // A null is stored when no such asset exists, and generation later rejects it.
            configMap.put(StubConfigProperties.STUB_INPUT_TEMPLATE, stubInputTemplate);
        }
    }

    /**
     * Checks if stub connector is enabled or not.
     *
     * @param serviceType the service type
     * @return true, if is stub connector enabled
     */
    private static boolean isStubConnectorEnabled(String serviceType) {
        // The service type is compared ignoring case.
        return MBaaSIdentityProvider.CONNECTOR_TYPE_ENUM.stubConnector.toString().equalsIgnoreCase(serviceType);
    }

    private StubUtils() {
    }
}
