package com.solvavo.middleware.request.builder;

import com.google.gson.JsonObject;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;

import org.apache.log4j.Logger;

/**
 * Helpers for request rows: the error record of a failed row, the backend service of a row's
 * operation and the strategy that submits it.
 */
public final class RowUtil {

    private static final Logger LOGGER = Logger.getLogger(RowUtil.class);

    private RowUtil() {
    }

    /**
     * The error record of a failed row, with the error message and opstatus kept in its metadata.
     */
    public static JsonObject getFailedErrorJson(ObjectServiceResponseData objectServiceResponseData, Row row) {
        RowMetadata metadata = row.getMetadata();
        return getFailedErrorJson(objectServiceResponseData, row, metadata.getErrMsg(), metadata.getOpstatus());
    }

    /**
     * A copy of the row's fields plus "errmsg" and "opstatus". The row itself is left unchanged.
     */
    public static JsonObject getFailedErrorJson(ObjectServiceResponseData objectServiceResponseData, Row row,
            String errorMessage, long opstatus) {
        LOGGER.debug("Entered into getFailedErrorJson().");
        JsonObject errorJson = row.getJsonElement().getAsJsonObject().deepCopy();
        errorJson.addProperty("errmsg", errorMessage);
        errorJson.addProperty("opstatus", opstatus);
        return errorJson;
    }

    /**
     * Writes into the row as "serviceID" the service the app maps to the object and operation
     * (AppRegistryException 10109 when none).
     */
    public static void setServiceId(RequestContext context, String objectName, String operationId,
            RowMetadata rowMetadata, Row row) {
        row.setValue("serviceID", ObjectServiceUtil.getServiceId(context.getAppMetadata(), objectName, operationId));
    }

    /**
     * The strategy of the OperationEnum constant with that name; a custom operation is submitted
     * like create.
     */
    public static OperationStrategy getOperationStratergyByOperationId(String operationId) {
        for (OperationEnum operation : OperationEnum.values()) {
            if (operation.name().equals(operationId)) {
                return operation.getStrategy();
            }
        }
        return new CreateOperationStrategy();
    }
}
