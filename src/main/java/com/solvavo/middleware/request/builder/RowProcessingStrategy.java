package com.solvavo.middleware.request.builder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.appservices.servlet.AppServicesAsyncHandler;
import com.solvavo.middleware.appservices.servlet.RowUploadHandler;
import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.exceptions.MiddlewareException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * Processes the rows of an object request one after the other and hands the collected
 * ObjectServiceResponseData, with the answer to the client as its response, to the "handler" of
 * the given context. Rows the abort policy rejects
 * are skipped.
 */
public class RowProcessingStrategy implements RequestProcessingStrategy {

    private static final Logger LOGGER = Logger.getLogger(RowProcessingStrategy.class);

    /** Opstatus of a row whose processing ended in an exception without a numeric error code. */
    private static final long DEFAULT_ERROR_OPSTATUS = 8009L;

    /** Stateless; the state of each row travels in its Context. */
    private static final RowUploadHandler ROW_HANDLER = new RowResultHandler();

    private final boolean bulk;

    /**
     * A bulk request answers with the outcome of every row (ObjectServiceResponseData's JSON), any
     * other with the answer of its one row: the record, or the error.
     */
    public RowProcessingStrategy(boolean bulk) {
        this.bulk = bulk;
    }

    @Override
    public void process(InputPayloadMetadata inputPayloadMetadata, Context parentContext) {
        LOGGER.debug("Entered into process().");
        ObjectServiceRequestData requestData = (ObjectServiceRequestData) inputPayloadMetadata.getRequestData();
        AbortPolicy abortPolicy = requestData.getAbortPolicy();
        ObjectServiceResponseData objectServiceResponseData = new ObjectServiceResponseData();
        Object rowResponse = null;
        for (Row row : requestData.getRowList()) {
            if (abortPolicy != null && !abortPolicy.canProcessRequest(objectServiceResponseData, row)) {
                continue;
            }
            CountDownLatch latch = new CountDownLatch(1);
            Context context = new Context();
            context.put("parentContext", parentContext);
            context.put("objectServiceResponseData", objectServiceResponseData);
            context.put("abortPolicy", abortPolicy);
            context.put("inputRow", row);
            context.put("latch", latch);
            context.put("handler", ROW_HANDLER);
            row.getStrategy().process(row, inputPayloadMetadata, context);
            // The next row may depend on this one (abort policy), so rows go one at a time. The
            // wait is bounded like the executor's own wait for the whole request.
            try {
                if (!latch.await(5L, TimeUnit.MINUTES)) {
                    LOGGER.error("No result for a row of object " + row.getMetadata().getObjectName() + " within 5 minutes");
                }
            } catch (InterruptedException e) {
                LOGGER.error("Interrupted while waiting for a row result", e);
                Thread.currentThread().interrupt();
                break;
            }
            rowResponse = context.get("rowResponse");
        }
        objectServiceResponseData.setResponseStream(bulk || rowResponse == null ? objectServiceResponseData.getResponseInJson() : rowResponse);
        @SuppressWarnings("unchecked")
        AppServicesAsyncHandler<ObjectServiceResponseData> handler =
                (AppServicesAsyncHandler<ObjectServiceResponseData>) parentContext.get("handler");
        handler.onSuccess(inputPayloadMetadata.getHttpServletRequest(), inputPayloadMetadata.getHttpServletResponse(),
                objectServiceResponseData, parentContext);
    }

    /**
     * Records the outcome of one row in the response data and releases the row's latch.
     */
    private static final class RowResultHandler implements RowUploadHandler {

        @Override
        public void onSuccess(HttpServletRequest request, HttpServletResponse response, Row outputRow, Context context) {
            try {
                ObjectServiceResponseData responseData = (ObjectServiceResponseData) context.get("objectServiceResponseData");
                responseData.updateResponseRecordsAndIncrementSuccessCount(outputRow.getJsonElement(),
                        outputRow.getMetadata().getObjectName());
                context.put("rowResponse", outputRow.getJsonElement());
            } finally {
                ((CountDownLatch) context.get("latch")).countDown();
            }
        }

        /**
         * The abort policy records the failure; without one the row's error record is added
         * directly.
         */
        @Override
        public void onFailure(HttpServletRequest request, HttpServletResponse response, Row row, Context context) {
            try {
                ObjectServiceResponseData responseData = (ObjectServiceResponseData) context.get("objectServiceResponseData");
                AbortPolicy abortPolicy = (AbortPolicy) context.get("abortPolicy");
                JsonObject failedResponse = (JsonObject) context.get("failedResponse");
                if (failedResponse == null) {
                    failedResponse = new JsonObject();
                    failedResponse.addProperty("opstatus", row.getMetadata().getOpstatus());
                    failedResponse.addProperty("errmsg", row.getMetadata().getErrMsg());
                }
                context.put("rowResponse", failedResponse);
                if (abortPolicy != null) {
                    abortPolicy.processFailedResponse(responseData, row);
                } else {
                    responseData.updateResponseRecordsAndIncrementFailureCount(
                            RowUtil.getFailedErrorJson(responseData, row), row.getMetadata().getObjectName());
                }
            } finally {
                ((CountDownLatch) context.get("latch")).countDown();
            }
        }

        /**
         * Fails the row with the exception's message; opstatus is a MiddlewareException's code (its
         * error JSON is the row's answer), else 8009.
         */
        @Override
        public void onError(HttpServletRequest request, HttpServletResponse response, Exception exception, Context context) {
            LOGGER.error("Processing of a row failed", exception);
            Row row = (Row) context.get("inputRow");
            long opstatus = DEFAULT_ERROR_OPSTATUS;
            if (exception instanceof MiddlewareException) {
                opstatus = NumberUtils.toLong(((MiddlewareException) exception).getErrorCode(), DEFAULT_ERROR_OPSTATUS);
                context.put("failedResponse", JsonParser.parseString(
                        ObjectServiceUtil.getErrorMsgByMiddlewareException((MiddlewareException) exception)));
            }
            row.getMetadata().setErrMsg(exception.getMessage());
            row.getMetadata().setOpstatus(opstatus);
            onFailure(request, response, row, context);
        }
    }
}
