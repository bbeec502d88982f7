package com.solvavo.middleware.request.builder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.appservices.common.util.AbstractOnlineResponseFormatter;
import com.solvavo.middleware.appservices.common.util.SimpleResponseFormatter;
import com.solvavo.middleware.appservices.servlet.AppServicesAsyncHandler;
import com.solvavo.middleware.appservices.servlet.AppServicesServlet;
import com.solvavo.middleware.appservices.servlet.RowUploadHandler;
import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.controller.impl.DataControllerRequestRowImpl;
import com.solvavo.middleware.objservices.metadata.RelationshipDto;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;
import com.solvavo.middleware.objservices.runtime.request.PrimaryKey;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.request.parser.RequestData;
import com.solvavo.middleware.utilities.RequestUtils;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Submits one row as a data controller request; the outcome comes back through
 * {@link OperationStrategyAsyncHandler} to {@link #processResponse}, which reports it to the
 * RowUploadHandler under "handler" of the parent context.
 */
public abstract class AbstractOperationStrategy implements OperationStrategy {

    private static final Logger LOGGER = Logger.getLogger(AbstractOperationStrategy.class);

    /** Stateless; every request state travels in the Context. */
    private static final OperationStrategyAsyncHandler OPERATION_STRATEGY_ASYNC_HANDLER = new OperationStrategyAsyncHandler();

    private static final AbstractOnlineResponseFormatter RESPONSE_FORMATTER = new SimpleResponseFormatter();

    /** Request attributes the data controller request takes over, as DataControllerImpl does. */
    private static final String[] REQUEST_ATTRIBUTES = { "cacheid", "tenantBean", "cacheDirector", "metricsBean" };

    /** One instance per row (OperationEnum hands out a new one each time). */
    private InputPayloadMetadata inputPayloadMetadata;

    @Override
    public void process(Row row, InputPayloadMetadata inputPayloadMetadata, Context parentContext) {
        LOGGER.debug("Entered into process().");
        this.inputPayloadMetadata = inputPayloadMetadata;
        HttpServletRequest httpServletRequest = inputPayloadMetadata.getHttpServletRequest();
        HttpServletResponse httpServletResponse = inputPayloadMetadata.getHttpServletResponse();
        DataControllerRequest dcr;
        try {
            beforeProcessing(row, inputPayloadMetadata, inputPayloadMetadata.getRequestData().getAppMetadata());
            dcr = createDataControllerRequest(row, inputPayloadMetadata);
        } catch (Exception e) {
            LOGGER.error("Unable to prepare the request of the row", e);
            ((AppServicesAsyncHandler<?>) parentContext.get("handler")).onError(httpServletRequest,
                    httpServletResponse, e, parentContext);
            return;
        }
        // These keys are read back by OperationStrategyAsyncHandler.
        Context context = new Context();
        context.put("httpServletRequest", httpServletRequest);
        context.put("httpServletResponse", httpServletResponse);
        context.put("parentContext", parentContext);
        context.put("abstractOperationStrategy", this);
        context.put("inputRow", row);
        context.put("handler", OPERATION_STRATEGY_ASYNC_HANDLER);
        AppServicesServlet.getDataController().processDataRequest(dcr, context);
    }

    /**
     * The JSON response (attribute chunkedresults_json), as the response formatter gives it for the row's operation, is the output
     * row; an opstatus other than 0 fails the input row instead (the response is kept as
     * "failedResponse" of the parent context).
     */
    public void processResponse(Row inputRow, Context parentContext, HttpServletResponse httpServletResponse,
            HttpServletRequest httpServletRequest, DataControllerRequest dcr, DataControllerResponse dcResponse) {
        LOGGER.debug("Entered into processResponse().");
        RowUploadHandler handler = (RowUploadHandler) parentContext.get("handler");
        JsonObject middlewareResponse = JsonParser.parseString(String.valueOf(dcResponse.getAttribute("chunkedresults_json")))
                .getAsJsonObject();
        long opstatus = middlewareResponse.has("opstatus") ? middlewareResponse.get("opstatus").getAsLong() : 0L;
        if (opstatus != 0L) {
            RowMetadata metadata = inputRow.getMetadata();
            JsonElement errmsg = middlewareResponse.get("errmsg");
            metadata.setErrMsg(errmsg != null && !errmsg.isJsonNull() ? errmsg.getAsString() : null);
            metadata.setOpstatus(opstatus);
            parentContext.put("failedResponse", middlewareResponse);
            handler.onFailure(httpServletRequest, httpServletResponse, inputRow, parentContext);
            return;
        }
        Row outputRow = new Row(RESPONSE_FORMATTER.formatResponse(inputRow.getMetadata().getAction(),
                middlewareResponse, inputRow.getMetadata().getObjectMetadata(), dcr));
        outputRow.setMetadata(inputRow.getMetadata());
        afterProcessing(inputRow, outputRow, inputPayloadMetadata, inputPayloadMetadata.getRequestData().getAppMetadata());
        handler.onSuccess(httpServletRequest, httpServletResponse, outputRow, parentContext);
    }

    /**
     * The data controller picks its sequence by channel: the request's "channel", else "rc".
     */
    @Override
    public void beforeProcessing(Row row, InputPayloadMetadata inputPayloadMetadata, ApplicationMetadata metadata) {
        JsonObject json = row.getJsonElement().getAsJsonObject();
        if (!json.has("channel")) {
            String channel = inputPayloadMetadata.getHttpServletRequest().getParameter("channel");
            row.setValue("channel", StringUtils.isNotBlank(channel) ? channel : "rc");
        }
    }

    @Override
    public void afterProcessing(Row row, Row outputRow, InputPayloadMetadata inputPayloadMetadata,
            ApplicationMetadata metadata) {
        // no post processing for a single row
    }

    /**
     * Copies the parent output row's source field values of relationship srcRelationship into the
     * child row's target fields.
     */
    @Override
    public void processHierarchy(Row row, PrimaryKey childPrimaryKey, Row outputRow, String srcRelationship,
            InputPayloadMetadata inputPayloadMetadata, ApplicationMetadata metadata) {
        ObjectMetadata parentMetadata = metadata.getObjectMetadata(outputRow.getMetadata().getObjectName());
        if (parentMetadata == null) {
            return;
        }
        JsonObject parentJson = outputRow.getJsonElement().getAsJsonObject();
        JsonObject childJson = row.getJsonElement().getAsJsonObject();
        for (RelationshipDto relationship : parentMetadata.getRelationshipMetadata()) {
            if (relationship.getName().equals(srcRelationship)) {
                List<String> sourceFields = relationship.getSource_fields();
                List<String> targetFields = relationship.getTarget_fields();
                for (int i = 0; i < sourceFields.size() && i < targetFields.size(); i++) {
                    JsonElement value = parentJson.get(sourceFields.get(i));
                    if (value != null) {
                        childJson.add(targetFields.get(i), value.deepCopy());
                    }
                }
                return;
            }
        }
    }

    /**
     * The row's non-null fields become params (arrays and objects as JSON text), plus the servlet
     * request's headers and the attributes the data controller and service delegate read.
     */
    private DataControllerRequest createDataControllerRequest(Row row, InputPayloadMetadata inputPayloadMetadata) {
        HttpServletRequest httpServletRequest = inputPayloadMetadata.getHttpServletRequest();
        DataControllerRequestRowImpl dcr = new DataControllerRequestRowImpl(row, httpServletRequest);
        JsonObject json = row.getJsonElement().getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            if (!value.isJsonNull()) {
                dcr.addRequestParam_(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        Map<String, Object> headers = dcr.getHeaderMap();
        Enumeration<String> headerNames = httpServletRequest.getHeaderNames();
        while (headerNames != null && headerNames.hasMoreElements()) {
            String name = headerNames.nextElement();
            headers.put(name, httpServletRequest.getHeader(name));
        }
        // The service delegate reads the version from the header; the row holds the object
        // service's version.
        String apiVersion = dcr.getParameter("X-Kony-API-Version");
        if (apiVersion != null) {
            headers.put("X-Kony-API-Version", apiVersion);
        }
        for (String attribute : REQUEST_ATTRIBUTES) {
            dcr.setAttribute(attribute, RequestUtils.getAttribute(httpServletRequest, attribute));
        }
        RequestData requestData = inputPayloadMetadata.getRequestData();
        dcr.setAttribute("appregistry_Cache", requestData.getAppCache());
        dcr.setAttribute("gatewaywrapperobject", requestData.getMbaasGateWayWrapper());
        return dcr;
    }
}
