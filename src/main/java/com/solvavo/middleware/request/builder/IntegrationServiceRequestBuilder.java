/*
 * Builds RequestData for integration-service calls. getPayloadParser supplies
 * IntegrationServicePayloadParser, and buildCore parses the payload, XSS-checks the wrapped
 * request and puts it back. App metadata and the gateway wrapper are attached only when request
 * redirection is disabled for the app and service. Metrics are tagged with the service type.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.identityproviders.MBaaSIdentityProvider;
import com.solvavo.middleware.request.parser.RequestData;
import com.solvavo.middleware.utilities.MetricsBeanUtils;
import com.solvavo.middleware.utilities.MobileFabricUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class IntegrationServiceRequestBuilder extends AbstractRequestBuilder {

    private static final Logger LOGGER = Logger.getLogger(IntegrationServiceRequestBuilder.class);

    @Override
    protected PayloadParser getPayloadParser() {
        return new IntegrationServicePayloadParser(httpServletRequest, requestContext, httpServletResponse);
    }

    /**
     * No processing strategy is attached for integration requests.
     */
    @Override
    protected void addProcessingStrategy(PayloadParser payloadParser, RequestData requestData) {
    }

    @Override
    protected RequestData buildCore() throws Exception {
        LOGGER.debug("Inside buildCore of IntegrationServiceRequestBuilder");
        RequestData requestData = parsePayload();
        // The wrapped request is taken out of the data, passed to the XSS check together with the
        // response, and then set back.
        HttpServletRequest httpServletRequest = requestData.getAndRemoveHttpServletRequest();
        xssValidator.doXSSCheck(httpServletRequest, httpServletResponse);
        requestData.setHttpServletRequest(httpServletRequest);
        if (!MobileFabricUtils.isRequestRedirectionEnabled(requestContext.getAppId(), requestContext.getServiceId())) {
            requestData.setAppMetadata(requestContext.getAppMetadata());
            requestData.setMbaasGateWayWrapper(requestContext.getGateWayWrapper());
        }
        return requestData;
    }
    
    @Override
    protected void addServiceInfoToMetricsBean() {
      super.addServiceInfoToMetricsBean();
      String svcType = requestContext.getAppMetadata().getServiceMetadata(requestContext.getServiceId()).getService().getServiceType();
      // Composite and looping connector types, matched case-insensitively, are reported as
      // "orchestration". Any other type, including null, is reported as "integration".
      svcType = MBaaSIdentityProvider.CONNECTOR_TYPE_ENUM.CompositeConnector.name().equalsIgnoreCase(svcType)
            || MBaaSIdentityProvider.CONNECTOR_TYPE_ENUM.LoopingConnector.name().equalsIgnoreCase(svcType) ? "orchestration" : "integration";
      MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "svctype", svcType);

    }
}
