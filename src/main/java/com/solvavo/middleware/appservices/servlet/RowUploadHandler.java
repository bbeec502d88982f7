package com.solvavo.middleware.appservices.servlet;

import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.request.builder.Row;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A handler to handle the response of upload operations. Has a method to log the failure from {@link RowProcessor}. 
 *
 */
public interface RowUploadHandler extends AppServicesAsyncHandler<Row> {
    /**
     * To be implemented by the caller of the {@link RowProcessor#process(Operation, Row, RowUploadHandler, Context)}.
     * When implemented this method would get called by the {@link RowProcessor} upon 
     * failure of a processing of an {@link Row} of the {@link Operation}.
     * <p>
     * @param row
     *          The {@link Row} that was processed.
     * @param context
     *          A {@link Context} object having fields of the caller.
     */
    void onFailure(HttpServletRequest request, HttpServletResponse response, Row row, Context context);

}
