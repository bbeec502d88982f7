package com.solvavo.middleware.request.validator;

import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.request.builder.RequestContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Checks a request on one object (objects, operations and binary urls): the url must name an
 * object; the app, object and operation are then checked as for any object-service request.
 */
public class ObjectsRequestValidator extends ObjectServiceRequestValidator {

    private static final Logger LOGGER = Logger.getLogger(ObjectsRequestValidator.class);

    @Override
    public void validateRequest(RequestContext requestContext) throws AppRegistryException {
        if (StringUtils.isBlank(requestContext.getObjectId())) {
            LOGGER.error("No object in the request to app " + requestContext.getAppId());
            throw new AppRegistryException(IntegrationRequestValidator.OPERATION_NOT_FOUND,
                    "No object is given for " + requestContext.getAppId() + ".");
        }
        super.validateRequest(requestContext);
    }
}
