package com.solvavo.middleware.request.validator;

import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.request.builder.RequestContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Checks that the integration service (app id) and version of the context are published and that
 * the operation (service id) belongs to it. Ids the context does not hold yet (they then come from
 * the request parameters) are checked later by the service delegate.
 */
public class IntegrationRequestValidator implements RequestValidator {

    private static final Logger LOGGER = Logger.getLogger(IntegrationRequestValidator.class);

    /** Same code as the registry's for an unknown app version. */
    static final String APP_NOT_FOUND = "10107";

    static final String OPERATION_NOT_FOUND = "10109";

    @Override
    public void validateRequest(RequestContext requestContext) throws AppRegistryException {
        String appId = requestContext.getAppId();
        if (StringUtils.isBlank(appId)) {
            LOGGER.debug("No app id in the context; it is taken from the request parameters");
            return;
        }
        ApplicationMetadata appMetadata = requestContext.getAppMetadata();
        if (appMetadata == null) {
            LOGGER.error("No app " + appId + " with version " + requestContext.getApiVersion());
            throw new AppRegistryException(APP_NOT_FOUND,
                    AppRegistryException.getErrorMessageForKey("no_app_exists_withid_version"));
        }
        String serviceId = requestContext.getServiceId();
        if (StringUtils.isNotBlank(serviceId) && appMetadata.getServiceMetadata(serviceId) == null) {
            LOGGER.error("No operation " + serviceId + " in app " + appId);
            throw new AppRegistryException(OPERATION_NOT_FOUND, "No operation " + serviceId + " exists in "
                    + appId + " version " + requestContext.getApiVersion() + ".");
        }
    }
}
