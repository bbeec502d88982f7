/*
 * Sends messages to one SQS queue, either directly with sendMessage or through a staging queue.
 * Callers add entries to the staging queue and a daemon sender thread drains it into batch
 * requests. startAsyncThread must run before staged entries go out. stopAsyncThread interrupts the
 * sender, which then sends everything still staged without waiting and exits before the stop call
 * returns. shutdownClient closes the client used by both paths.
 */
package com.wellato.mobilefabric.cloudqueue.impl;

import com.wellato.mobilefabric.cloudqueue.CloudQueue;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.SendMessageBatchRequestEntry;

/**
 * An Amazon SQS queue, given by its URL, through the AWS SDK's SQS client (region and
 * credentials from the SDK's default chains). The client talks to the URL's host, so a local SQS
 * endpoint serves as well. Staged messages go out in batches of at most ten entries and 256 KB.
 */
public class AWSCloudQueue implements CloudQueue {

	private static final Logger LOGGER = Logger.getLogger(AWSCloudQueue.class);

	private static final int MAX_BATCH_ENTRIES = 10;

	private static final int MAX_BATCH_BYTES = 256 * 1024;

	private final String queueUrl;

	private final SqsClient client;

	/**
	 * This unbounded queue is shared between callers on any thread and the single sender thread.
	 * Entries staged before the thread starts wait here.
	 */
	private final BlockingQueue<SendMessageBatchRequestEntry> staged = new LinkedBlockingQueue<SendMessageBatchRequestEntry>();

	private Thread sender;

	public AWSCloudQueue(String queueUrl) {
		this.queueUrl = queueUrl;
		URI uri = URI.create(queueUrl);
		this.client = SqsClient.builder().endpointOverride(URI.create(uri.getScheme() + "://" + uri.getRawAuthority())).build();
	}

	@Override
	public synchronized void startAsyncThread() {
		sender = new Thread(this::sendStaged, "cloudqueue-sender");
		// As a daemon, the sender does not keep the JVM alive if stopAsyncThread is never called.
		sender.setDaemon(true);
		sender.start();
	}

	@Override
	public void prepareQueueForAsyncSendMessage(String messageBody, String entryId) {
		staged.add(SendMessageBatchRequestEntry.builder().id(entryId).messageBody(messageBody).build());
	}

	@Override
	public String sendMessage(String messageBody) {
		return client.sendMessage(request -> request.queueUrl(queueUrl).messageBody(messageBody)).messageId();
	}

	@Override
	public synchronized void stopAsyncThread() {
		if (sender != null) {
			// The interrupt switches the loop into drain mode, and join waits until staged is
			// empty and the thread has ended.
			sender.interrupt();
			try {
				sender.join();
			} catch (InterruptedException e) {
				// Restores the caller's interrupt flag that the interrupted join cleared.
				Thread.currentThread().interrupt();
			}
			sender = null;
		}
	}

	@Override
	public void shutdownClient() {
		client.close();
	}

	private void sendStaged() {
		boolean running = true;
		// After the stop, the loop keeps going until staged is empty, so no staged entry is left
		// unsent.
		while (running || !staged.isEmpty()) {
			List<SendMessageBatchRequestEntry> batch = new ArrayList<SendMessageBatchRequestEntry>();
			try {
				// While running, the one-second poll is where an interrupt is noticed. In drain
				// mode, poll returns null at once on an empty queue, which then ends the loop.
				SendMessageBatchRequestEntry first = running ? staged.poll(1, TimeUnit.SECONDS) : staged.poll();
				if (first == null) {
					continue;
				}
				batch.add(first);
			} catch (InterruptedException e) {
				running = false;
				continue;
			}
			int bytes = size(batch.get(0));
			// A batch grows until it holds 10 entries or the next body would push the total past
			// 262,144 bytes. A single body above that limit is still sent alone.
			while (batch.size() < MAX_BATCH_ENTRIES && staged.peek() != null && bytes + size(staged.peek()) <= MAX_BATCH_BYTES) {
				SendMessageBatchRequestEntry entry = staged.poll();
				bytes += size(entry);
				batch.add(entry);
			}
			try {
				client.sendMessageBatch(request -> request.queueUrl(queueUrl).entries(batch));
			} catch (RuntimeException e) {
				LOGGER.error("Unable to send " + batch.size() + " messages to queue " + queueUrl, e);
			}
		}
	}

	private static int size(SendMessageBatchRequestEntry entry) {
		// Counts UTF-8 bytes rather than characters, so "é" counts as 2.
		return entry.messageBody().getBytes(StandardCharsets.UTF_8).length;
	}
}
