package com.solvavo.middleware.request.validator;

import com.solvavo.middleware.request.builder.RequestContext;

/**
 * Checks that what a prepared request context names exists; throws when it does not.
 */
public interface RequestValidator {

    void validateRequest(RequestContext requestContext);
}
