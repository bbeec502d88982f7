package com.solvavo.middleware.metrics;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.exceptions.MetricsException;

import org.apache.log4j.Logger;

/**
 * Measures the time from its creation to close() and records it, in milliseconds, in the metrics
 * bean of the request (attribute "metricsBean") under the given name. Meant for
 * try-with-resources. Without a metrics bean the time is only logged.
 */
public class MWMetricsTimer implements AutoCloseable {

    private static final Logger LOGGER = Logger.getLogger(MWMetricsTimer.class);

    private final DataControllerRequest request;
    private final Object category;
    private final String name;
    private final long start;

    /**
     * @param category the timer category (e.g. FabricTimerCategory.PRE_PROCESSOR), used in the log
     * @param name the metric name the duration is recorded under (e.g. "preProcessorDur")
     */
    public MWMetricsTimer(DataControllerRequest request, Object category, String name) {
        this.request = request;
        this.category = category;
        this.name = name;
        this.start = System.nanoTime();
    }

    @Override
    public void close() throws MetricsException {
        long durationMillis = (System.nanoTime() - start) / 1000000L;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Timer " + category + "/" + name + " took " + durationMillis + " ms");
        }
        MetricsBean metricsBean = (MetricsBean) request.getAttribute("metricsBean");
        if (metricsBean != null) {
            metricsBean.addParam(name, durationMillis);
        }
    }
}
