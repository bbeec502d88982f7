package com.wellato.mobilefabric.cloudqueue;

/**
 * A message queue of a cloud service. Messages are sent at once (sendMessage) or staged for a
 * sender thread (prepareQueueForAsyncSendMessage, between startAsyncThread and stopAsyncThread).
 */
public interface CloudQueue {

	void startAsyncThread();

	void prepareQueueForAsyncSendMessage(String messageBody, String entryId);

	/**
	 * @return the id the queue gave the message
	 */
	String sendMessage(String messageBody);

	/**
	 * Sends what is still staged and ends the sender thread.
	 */
	void stopAsyncThread();

	void shutdownClient();
}
