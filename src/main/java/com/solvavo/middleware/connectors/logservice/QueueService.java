/*
 * Declares the queue operations that metric and job-notification producers call: pushing single
 * JSON messages, pushing event metrics together with request metrics, sending a tenant's
 * registration or custom metrics after a delay, pushing job notifications, checking for a job
 * queue, and shutting down or tearing down the queue client.
 */
package com.solvavo.middleware.connectors.logservice;

import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.tenant.TenantBean;

import org.json.JSONObject;

/**
 * 
 * This interface shall serve as the single point of communication with the underlying Queue Service (JMS/SQS/etc)
 * 
 * 
 */
public interface QueueService {

	public boolean pushMessage(JSONObject message);

	public void pushEventsWithRequestMetrics(JSONObject eventMetrics, JSONObject requestMetrics) throws Exception;

	public String sendRegistrationMetrics(JSONObject registrationProps, long delay,
			TenantBean<AppCache> objTenantBean) throws Exception;
	
	public String sendCustomMetrics(JSONObject metrics, long delay, TenantBean<AppCache> objTenantBean) throws Exception;
	
	public void pushJobNotificationMessage (String jobNotiticationMessage);

	public void shutdownQueueClient();
	
	public boolean isJobsNotificationQueueConfigured();

	public void destroy();

}
