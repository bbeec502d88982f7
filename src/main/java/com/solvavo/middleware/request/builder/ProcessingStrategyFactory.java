package com.solvavo.middleware.request.builder;

/**
 * Chooses how the rows of an object request are processed.
 */
public final class ProcessingStrategyFactory {

    /**
     * A binary request as one row, a download answered with the bytes; a pass-through request goes
     * to its service as it is; others row by row, a bulk request answering with all rows'
     * outcomes, any other with its one row's.
     */
    public static RequestProcessingStrategy getProcessingStrategy(PayloadParser payloadParser, RequestContext requestContext) {
        if (payloadParser instanceof BinaryPayloadParser) {
            return new BinaryProcessingStrategy();
        }
        if (requestContext.isRequestpassthrough()) {
            return new PassthorughProcessingStrategy();
        }
        return new RowProcessingStrategy(requestContext.isBulkRequest());
    }

    private ProcessingStrategyFactory() {
    }
}
