package com.solvavo.middleware.request.validator;

import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.request.builder.RequestContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Checks that the object service (app id) and version of the context are published and, when the
 * context names an object, that the app has that object and maps the operation the context names
 * to a service. The operation is the context's service id (as OperationDataBuilderImpl sets it),
 * else its default operation; without either (metadata) nothing more is checked. The checks are shared
 * with the validators of object and bulk requests.
 */
public class ObjectServiceRequestValidator implements RequestValidator {

    private static final Logger LOGGER = Logger.getLogger(ObjectServiceRequestValidator.class);

    @Override
    public void validateRequest(RequestContext requestContext) throws AppRegistryException {
        ApplicationMetadata appMetadata = validateApp(requestContext);
        String objectId = requestContext.getObjectId();
        String operationId = StringUtils.isNotBlank(requestContext.getServiceId()) ? requestContext.getServiceId()
                : requestContext.getDefaultOperation();
        // A request without an operation (metadata) leaves an unknown object to its answer.
        if (StringUtils.isNotBlank(objectId) && StringUtils.isNotBlank(operationId)) {
            validateObject(requestContext, appMetadata, objectId);
            // Throws when the app maps no service to the object and operation.
            ObjectServiceUtil.getServiceId(appMetadata, objectId, operationId);
        }
    }

    /**
     * The metadata of the app and version the context names.
     *
     * @throws AppRegistryException (10107) when the app version is not published
     */
    protected ApplicationMetadata validateApp(RequestContext requestContext) throws AppRegistryException {
        ApplicationMetadata appMetadata = requestContext.getAppMetadata();
        if (appMetadata == null) {
            LOGGER.error("No app " + requestContext.getAppId() + " with version " + requestContext.getApiVersion());
            throw new AppRegistryException(IntegrationRequestValidator.APP_NOT_FOUND,
                    AppRegistryException.getErrorMessageForKey("no_app_exists_withid_version"));
        }
        return appMetadata;
    }

    /**
     * @throws AppRegistryException (10109, the code of an unknown operation) when the app has no
     *         object of that name
     */
    protected void validateObject(RequestContext requestContext, ApplicationMetadata appMetadata, String objectId)
            throws AppRegistryException {
        if (appMetadata.getObjectMetadata(objectId) == null) {
            LOGGER.error("No object " + objectId + " in app " + requestContext.getAppId());
            throw new AppRegistryException(IntegrationRequestValidator.OPERATION_NOT_FOUND, "No object " + objectId
                    + " exists in " + requestContext.getAppId() + " version " + requestContext.getApiVersion() + ".");
        }
    }
}
