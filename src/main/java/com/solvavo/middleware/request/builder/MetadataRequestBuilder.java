/*
 * Metadata variant of the object-service builder: it swaps in MetadataPayloadParser and reports
 * metrics with the app id as service group, "metadata" as request type and a derived service id.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.utilities.MetricsBeanUtils;

public class MetadataRequestBuilder extends ObjectServiceRequestBuilder {

    @Override
    protected PayloadParser getPayloadParser() throws Exception {
       return new MetadataPayloadParser(httpServletRequest, httpServletResponse, requestContext);
    }

    @Override
    protected void addServiceInfoToMetricsBean() {
        MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "svcgroup", requestContext.getAppId());
        MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "reqtype", "metadata");
        MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "svcid", getServiceIdForMetadata());
    }

    /**
     * The service id is the app id followed by "-meta"; for example, "shop" gives "shop-meta", and
     * a null app id gives "null-meta".
     */
    private Object getServiceIdForMetadata() {
        StringBuilder sb = new StringBuilder();
        sb.append(requestContext.getAppId());
        sb.append("-");
        sb.append("meta");
        return sb.toString();
    }
}
