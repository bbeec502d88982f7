/*
 * Base builder for object-service requests. getPayloadParser picks either the passthrough parser
 * or PayloadParserUtil's parser, parsePayload stamps the app and service ids, and
 * addProcessingStrategy attaches a strategy from ProcessingStrategyFactory. buildCore copies the
 * method, object id, raw JSON, gateway wrapper and passthrough flag into the data before the XSS
 * check. The metrics methods tag the service group, type "object", service id, request type and
 * method. Subclasses change the parser choice and the reported service id through
 * isRequestPassthrough and setServiceIdForObjectServiceUpload.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.registry.vo.ConfigParam;
import com.solvavo.middleware.request.parser.RequestData;
import com.solvavo.middleware.utilities.MetricsBeanUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ObjectServiceRequestBuilder extends AbstractRequestBuilder {

    private static final Logger LOGGER = Logger.getLogger(ObjectServiceRequestBuilder.class);

    @Override
    protected PayloadParser getPayloadParser() throws Exception {
        LOGGER.debug("Inside getPayloadParser of ObjectServiceRequestBuilder");
        return isRequestPassthrough() ? new PassthroughPayloadParser(httpServletRequest, requestContext,
                        httpServletResponse) : PayloadParserUtil.getPayloadParser(httpServletRequest,
                        httpServletResponse, requestContext);
    }

    /**
     * Hook that returns false here, so this base builder always uses PayloadParserUtil's parser.
     */
    protected boolean isRequestPassthrough() {
        return false;
    }

    @Override
    protected RequestData parsePayload() throws Exception {
        // When the parsed data is an ObjectServiceRequestData, setAppId writes its
        // objectServiceId, so the app id is what that subtype's getAppId returns.
        RequestData requestData = super.parsePayload();
        requestData.setAppId(requestContext.getAppId());
        requestData.setServiceId(requestContext.getServiceId());
        return requestData;
    }

    @Override
    protected void addProcessingStrategy(PayloadParser payloadParser, RequestData requestData) {
        requestData.setRequestProcessingStrategy(ProcessingStrategyFactory.getProcessingStrategy(payloadParser,
                        requestContext));
    }

    @Override
    protected RequestData buildCore() throws Exception {
        LOGGER.debug("Inside buildCore of ObjectServiceRequestBuilder");
        RequestData requestData = parsePayload();
        requestData.setRequestedMethod(requestContext.getRequestedMethod());
        requestData.putParam("objectID", requestContext.getObjectId());
        requestData.setAppId(requestContext.getAppId());
        requestData.putParam("rawJson", requestContext.getRawJson());
        requestData.setMbaasGateWayWrapper(requestContext.getGateWayWrapper());
        // The data's passthrough flag follows the context even though this base class's parser
        // choice ignores it.
        requestData.setRequestPassThrough(requestContext.isRequestpassthrough());
        doXSSCheck();

        // The cached-executor attribute is set only when the context supports request caching and
        // the app's uploadCache param parses as true (case-insensitive). A missing param leaves
        // the attribute unset.
        if (requestContext.isRequestCacheSupported()) {
            ConfigParam uploadCacheParam = requestContext.getAppMetadata().getConfigParamByParamName("uploadCache");
            if (null != uploadCacheParam && Boolean.parseBoolean(uploadCacheParam.getValue())) {
                httpServletRequest.setAttribute("isCachedObjectRequestExecutor", true);
            }
        }
        return requestData;
    }

    @Override
    protected void addServiceInfoToMetricsBean() {
        addObjectServicesInfoToMetricsBean();
        // This base builder reports "not applicable" as the object name; ObjectRequestBuilder
        // reports the object id instead.
        MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "oname", "not applicable");
    }

    protected void addObjectServicesInfoToMetricsBean() {
        MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "svcgroup", requestContext.getAppId());
        MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "svctype", "object");
        setRequestTypeAndRequestMethod();
    }

    protected void setServiceIdForObjectServiceUpload(HttpServletRequest httpServletRequest) {
        MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "svcid",
                requestContext.getServiceId());
    }

    private void setRequestTypeAndRequestMethod() {
        // The service id goes through an overridable hook so subclasses can report a different
        // svcid.
        setServiceIdForObjectServiceUpload(httpServletRequest);
        MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "reqtype", requestContext.getRequestType());
        MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "omethod", getObjectServiceMethod());
    }

    /**
     * The override method wins unless it is blank or "upload" in any case. For example, override
     * "upload" with requested method "POST" reports "POST", while override "GET" reports "GET".
     */
    private String getObjectServiceMethod() {
        String overrideMethod = requestContext.getRequestOverrideMethod();
        return StringUtils.isNotBlank(requestContext.getRequestOverrideMethod()) && !"upload".equalsIgnoreCase(overrideMethod) ? overrideMethod
                        : requestContext.getRequestedMethod();
    }

}
