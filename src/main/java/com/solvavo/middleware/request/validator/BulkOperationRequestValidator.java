package com.solvavo.middleware.request.validator;

import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.request.builder.RequestContext;

import org.apache.commons.lang.StringUtils;

/**
 * Checks a bulk request: the app version, and the object the url names when it names one. Each
 * record of a bulk payload names its own object and action, which are looked up when the record is
 * parsed, so no single operation is checked here.
 */
public class BulkOperationRequestValidator extends ObjectServiceRequestValidator {

    @Override
    public void validateRequest(RequestContext requestContext) throws AppRegistryException {
        ApplicationMetadata appMetadata = validateApp(requestContext);
        String objectId = requestContext.getObjectId();
        if (StringUtils.isNotBlank(objectId)) {
            validateObject(requestContext, appMetadata, objectId);
        }
    }
}
