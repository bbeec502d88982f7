package com.wellato.mobilefabric.timer;

/**
 * Categories of the durations measured with MWMetricsTimer; the category names the measured step
 * in the log.
 */
public enum FabricTimerCategory {
    PRE_PROCESSOR,
    POST_PROCESSOR
}
