/*
 * Implements the queue service over two AWS cloud queues held by one lazily created singleton. The
 * metrics queue is always built from the configured SQS URL, and its async send thread is started.
 * The job-notification queue is built only when its URL is configured. Metric messages are staged
 * for asynchronous sending under a fresh batch entry id, while job notifications are sent
 * synchronously. Event batches are split by a configured byte limit. shutdownQueueClient closes
 * both clients, and destroy stops the async thread.
 */
package com.solvavo.middleware.connectors.logservice;

import com.wellato.mobilefabric.cloudqueue.CloudQueue;
import com.wellato.mobilefabric.cloudqueue.impl.AWSCloudQueue;
import com.solvavo.middleware.common.S3Config;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class SQSLogService extends AbstractQueueService {

	private static final Logger LOGGER = Logger.getLogger(SQSLogService.class);

	/**
	 * Field initializers run before the constructor body, so this URL is already set when the
	 * constructor builds the metrics queue from it.
	 */
	private final String sqsQueueUrl = ConfigUtility.getProperty(S3Config.SQS_QUEUE_URL.name());
	private final long batchSizeInBytes;
	private final CloudQueue metricsQueue;
	private CloudQueue jobNotifcationQueue;

	/**
	 * The JVM initializes this holder on the first getInstance call, so the singleton, with its
	 * queues and started thread, is built once and only on demand.
	 */
	private static class SQSLogServiceHolder {
		private static SQSLogService instance = new SQSLogService();
	}

	private SQSLogService() {
		// Batch size limit in bytes, read from configuration (defaults to 200KB)
		String batchSizeProp = ConfigUtility.getProperty(S3Config.EVENTS_MAXSIZE_BYTES.name());
		// toLong falls back to the default when the property is missing or not a number, so an
		// unset value gives 204800 bytes.
		this.batchSizeInBytes = NumberUtils.toLong(batchSizeProp, 200 * 1024);
		metricsQueue = new AWSCloudQueue(sqsQueueUrl);
		metricsQueue.startAsyncThread();
		String jobNotificationSQSUrl = ConfigUtility.getProperty(S3Config.JOB_NOTIFICATION_SQS_QUEUE_URL.name());
		if(StringUtils.isNotBlank(jobNotificationSQSUrl)) {
			jobNotifcationQueue = new AWSCloudQueue(jobNotificationSQSUrl);
		}	
	}

	public static SQSLogService getInstance() {
		return SQSLogServiceHolder.instance;
	}

	@Override
	public boolean isJobsNotificationQueueConfigured() {
		return jobNotifcationQueue != null;
	}
	
	@Override
	public boolean pushMessage(JSONObject message) {
		try {
			// Each message gets its own id from a random UUID, which the queue uses as its batch
			// entry id.
			String requestId = MetricsUtils.getMetricsBatchEntryId(UUID.randomUUID());
			String body = message.toString();
			LOGGER.debug("service reporting pushing into MessageQueue with requestid : " + requestId + " and message : " + body);
			// Any exception here is logged and turned into a false return, so callers see failure
			// only through the boolean.
			metricsQueue.prepareQueueForAsyncSendMessage(body, requestId);
		} catch (Exception e) {
			LOGGER.error("Error while pushing message into queue with name " + sqsQueueUrl, e);
			return false;
		}
		return true;
	}

	@Override
	protected List<JSONArray> splitEventsIntoBatches(JSONArray events) {
		return MetricsUtils.splitEventsIntoBatches(events, this.batchSizeInBytes);
	}

	@Override
	public void pushJobNotificationMessage(String jobNotification) {
		// Errors are logged and swallowed, so the caller is never told whether the notification
		// was delivered.
		try {
			LOGGER.debug("Job Notification Message : " + jobNotification);
			String messageId = jobNotifcationQueue.sendMessage(jobNotification);
			if(StringUtils.isNotBlank(messageId)) {
				LOGGER.debug("Successfully placed your message and message id : "+messageId);
			}
		}catch(Exception e) {
			LOGGER.error("Error while pushing job notification message to job queue ", e);
		}
	}

	@Override
	public void shutdownQueueClient() {
		metricsQueue.shutdownClient();
		if(jobNotifcationQueue != null) {
			jobNotifcationQueue.shutdownClient();
		}
	}

	@Override
	public void destroy() {
		// This stops only the async send thread; the clients themselves are closed separately by
		// shutdownQueueClient.
		metricsQueue.stopAsyncThread();
	}

}
