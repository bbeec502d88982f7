/*
 * Object-request variant of the object-service builder. Passthrough follows the context flag,
 * metrics add the object name, and bulk requests report an upload-specific service id.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.utilities.MetricsBeanUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ObjectRequestBuilder extends ObjectServiceRequestBuilder {

    private static final Logger LOGGER = Logger.getLogger(ObjectRequestBuilder.class);
    
    /**
     * When the context flag is set, the inherited getPayloadParser uses PassthroughPayloadParser
     * instead of the one PayloadParserUtil picks.
     */
    @Override
    protected boolean isRequestPassthrough() {
      return requestContext.isRequestpassthrough();
    }
    
    @Override
    protected void addServiceInfoToMetricsBean() {
      LOGGER.debug("Inside addServiceInfoToMetricsBean()");
      addObjectServicesInfoToMetricsBean();
      MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "oname", requestContext.getObjectId());
    }
    
    /**
     * Bulk requests report "<object>-upload" as svcid (object "Order" gives "Order-upload"); other
     * requests report the context's service id.
     */
    @Override
    protected void setServiceIdForObjectServiceUpload(HttpServletRequest httpServletRequest) {
        MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "svcid",
                        requestContext.isBulkRequest() ? getServiceIdForObjectUpload(requestContext.getObjectId())
                                        : requestContext.getServiceId());
    }
    
    private String getServiceIdForObjectUpload(String objectName) {
      StringBuilder sb = new StringBuilder();
      sb.append(objectName);
      sb.append("-");
      sb.append("upload");
      return sb.toString();
    }

}
