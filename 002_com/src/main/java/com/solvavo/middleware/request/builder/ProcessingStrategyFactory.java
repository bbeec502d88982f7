package com.solvavo.middleware.request.builder;

/**
 * Chooses how the rows of an object request are processed.
 */
public final class ProcessingStrategyFactory {

    /**
     * Row by row; a bulk request answers with all rows' outcomes, any other with its one row's.
     */
    public static RequestProcessingStrategy getProcessingStrategy(PayloadParser payloadParser, RequestContext requestContext) {
        return new RowProcessingStrategy(requestContext.isBulkRequest());
    }

    private ProcessingStrategyFactory() {
    }
}
