package com.solvavo.middleware.connectors.logservice;

import com.solvavo.middleware.common.S3Config;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.metrics.MetricsBean;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Metrics helpers of the connectors and the queue services.
 */
public final class MetricsUtils {

    private static final Logger LOGGER = Logger.getLogger(MetricsUtils.class);

    /**
     * Hands a request's metrics bean to the metrics queue when SQS_QUEUE_URL is set: its custom
     * metrics as events ({"name": ..., "value": ...}), its other params as the request metrics.
     */
    public static void pushToQueue(MetricsBean metricsBean) {
        if (metricsBean == null || StringUtils.isBlank(ConfigUtility.getProperty(S3Config.SQS_QUEUE_URL.name()))) {
            return;
        }
        Map<String, Object> params = metricsBean.getParams();
        Object customMetrics = params.remove("customMetrics");
        JSONArray events = new JSONArray();
        if (customMetrics instanceof Map) {
            for (Map.Entry<?, ?> metric : ((Map<?, ?>) customMetrics).entrySet()) {
                events.put(new JSONObject().put("name", metric.getKey()).put("value", metric.getValue()));
            }
        }
        try {
            SQSLogService.getInstance().pushEventsWithRequestMetrics(new JSONObject().put("events", events), new JSONObject(params));
        } catch (Exception e) {
            LOGGER.error("Unable to push the request metrics to the queue", e);
        }
    }

    /**
     * Stops the metrics queue's sender and client, when SQS_QUEUE_URL is set.
     */
    public static void shutdownQueueService() {
        if (StringUtils.isNotBlank(ConfigUtility.getProperty(S3Config.SQS_QUEUE_URL.name()))) {
            SQSLogService.getInstance().destroy();
            SQSLogService.getInstance().shutdownQueueClient();
        }
    }

    private MetricsUtils() {
    }

    /**
     * Adds the param to the request's metrics bean (request attribute "metricsBean"); nothing happens
     * when the request has none.
     */
    public static void addParamToMetricsBean(DataControllerRequest request, String name, String value) {
        MetricsBean metricsBean = (MetricsBean) request.getAttribute("metricsBean");
        if (metricsBean != null) {
            metricsBean.addParam(name, value);
        }
    }

    /**
     * The id of one entry of a queue batch: the UUID's text form.
     */
    public static String getMetricsBatchEntryId(UUID uuid) {
        return uuid.toString();
    }

    /**
     * Splits the events, in order, into arrays whose JSON text stays within maxBatchSizeInBytes
     * (UTF-8). An event larger than the limit on its own gets an array of its own.
     */
    public static List<JSONArray> splitEventsIntoBatches(JSONArray events, long maxBatchSizeInBytes) {
        List<JSONArray> batches = new ArrayList<JSONArray>();
        JSONArray batch = new JSONArray();
        // "[]" of the array itself
        long batchSize = 2;
        for (int i = 0; i < events.length(); i++) {
            Object event = events.get(i);
            long eventSize = String.valueOf(event).getBytes(StandardCharsets.UTF_8).length;
            // a comma separates it from the previous event
            long addedSize = batch.length() == 0 ? eventSize : eventSize + 1;
            if (batch.length() > 0 && batchSize + addedSize > maxBatchSizeInBytes) {
                batches.add(batch);
                batch = new JSONArray();
                batchSize = 2;
                addedSize = eventSize;
            }
            batch.put(event);
            batchSize += addedSize;
        }
        if (batch.length() > 0) {
            batches.add(batch);
        }
        return batches;
    }
}
