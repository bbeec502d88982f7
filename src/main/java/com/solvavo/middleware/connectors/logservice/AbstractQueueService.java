package com.solvavo.middleware.connectors.logservice;

import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.tenant.TenantBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What every queue service does with metrics: it shapes them into messages and hands these to
 * pushMessage.
 */
public abstract class AbstractQueueService implements QueueService {

	/**
	 * Cuts the events into the batches that one message may carry.
	 */
	protected abstract List<JSONArray> splitEventsIntoBatches(JSONArray events);

	/**
	 * One message per batch of the events (the array "events" of eventMetrics), each the request
	 * metrics with the batch under "events"; without events, the request metrics alone.
	 */
	@Override
	public void pushEventsWithRequestMetrics(JSONObject eventMetrics, JSONObject requestMetrics) {
		JSONArray events = eventMetrics != null ? eventMetrics.optJSONArray("events") : null;
		if (events == null || events.length() == 0) {
			pushMessage(requestMetrics);
			return;
		}
		for (JSONArray batch : splitEventsIntoBatches(events)) {
			JSONObject message = new JSONObject(requestMetrics.toString());
			message.put("events", batch);
			pushMessage(message);
		}
	}

	/**
	 * The message is staged for the queue's sender, so there is no message id yet: null. The delay
	 * is not applied.
	 */
	@Override
	public String sendRegistrationMetrics(JSONObject registrationProps, long delay, TenantBean<AppCache> objTenantBean) {
		pushMessage(registrationProps);
		return null;
	}

	/**
	 * As sendRegistrationMetrics.
	 */
	@Override
	public String sendCustomMetrics(JSONObject metrics, long delay, TenantBean<AppCache> objTenantBean) {
		pushMessage(metrics);
		return null;
	}
}
