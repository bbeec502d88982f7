package com.solvavo.middleware.utilities;

import com.solvavo.middleware.metrics.MetricsBean;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers for the request's metrics bean (request attribute "metricsBean").
 */
public final class MetricsBeanUtils {

    /**
     * Adds the param to the request's metrics bean; a request without one records nothing.
     */
    public static void addParamToMetricsBean(HttpServletRequest request, String name, Object value) {
        MetricsBean metricsBean = (MetricsBean) request.getAttribute("metricsBean");
        if (metricsBean != null) {
            metricsBean.addParam(name, value);
        }
    }

    private MetricsBeanUtils() {
    }
}
