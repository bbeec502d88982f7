package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.config.Context;

/**
 * How the request data of an object request is carried out; the outcome is reported to the
 * handler held in the context.
 */
public interface RequestProcessingStrategy {

    void process(InputPayloadMetadata inputPayloadMetadata, Context context);
}
