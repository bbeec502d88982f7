package com.solvavo.middleware.metrics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The metric params of one request (service name, versions, durations, status, ...), put on the
 * servlet request as attribute "metricsBean" and filled while the request runs. A param added
 * again under the same name replaces the earlier value.
 */
public class MetricsBean {

    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public synchronized void addParam(String name, Object value) {
        params.put(name, value);
    }

    /**
     * A copy of the params in the order they were first added.
     */
    public synchronized Map<String, Object> getParams() {
        return new LinkedHashMap<String, Object>(params);
    }
}
