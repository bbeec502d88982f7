package com.solvavo.middleware.request.builder;

/**
 * Decides, while the rows of an object request are processed one by one, whether a row may still
 * be processed, and records a row that failed.
 */
public interface AbortPolicy {

    boolean canProcessRequest(ObjectServiceResponseData objectServiceResponseData, Row currentRow);

    void processFailedResponse(ObjectServiceResponseData objectServiceResponseData, Row requestRow);
}
