package com.solvavo.middleware.metrics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Custom metrics (name to value) of a request. Custom code collects them in an instance of its
 * own and leaves it in the request attribute "customMetrics"; at the end of the request the
 * controller hands them to the instance of the request's ServicesManager, which records them in
 * the request's metrics bean under "customMetrics".
 */
public class KonyCustomMetrics {

    private final MetricsBean metricsBean;

    private final Map<String, Object> customMetrics = new LinkedHashMap<String, Object>();

    /**
     * A collector that is not tied to a request's metrics bean.
     */
    public KonyCustomMetrics() {
        this(null);
    }

    public KonyCustomMetrics(MetricsBean metricsBean) {
        this.metricsBean = metricsBean;
    }

    public Map<String, Object> getCustomMetrics() {
        return customMetrics;
    }

    /**
     * Adds the given metrics (a later value replaces an earlier one of the same name) and, when
     * tied to a metrics bean, records all custom metrics collected so far in it.
     */
    public void addCustomMetrics(Map<String, Object> metrics) {
        customMetrics.putAll(metrics);
        if (metricsBean != null) {
            metricsBean.addParam("customMetrics", new LinkedHashMap<String, Object>(customMetrics));
        }
    }
}
