/*
 * Starts one in-memory broker for the whole class, without persistence or JMX, and runs
 * MessageUtils send and receive against queues on it. queue wraps each named queue with a
 * vm-transport factory that joins the running broker. One test sends two messages and receives
 * them out of order by selector, and the other receives from a queue nothing was sent to.
 */
package com.solvavo.middleware.connectors.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.jms.Message;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * MessageUtils against an embedded ActiveMQ broker.
 */
class MessageUtilsTest {

	/**
	 * Shared by the static lifecycle methods: started once before the first test and stopped after
	 * the last.
	 */
	private static BrokerService broker;

	@BeforeAll
	static void startBroker() throws Exception {
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
	}

	@AfterAll
	static void stopBroker() throws Exception {
		broker.stop();
	}

	private static ConnectionObject queue(String name) {
		// create=false makes the connection join the broker started in startBroker instead of
		// starting another one.
		return new ConnectionObject(new ActiveMQConnectionFactory("vm://localhost?create=false"), new ActiveMQQueue(name), 500);
	}

	@Test
	void sentMessagesAreReceivedBySelectorWithTheirReplyTo() throws Exception {
		ConnectionObject orders = queue("orders");
		ActiveMQQueue replies = new ActiveMQQueue("replies");
		Message first = MessageUtils.send(orders, "first", false);
		Message second = MessageUtils.send(orders, "second", true, replies);

		// The selector picks the second message by its JMS message ID although the first is ahead
		// of it, and the reply-to queue comes back as it was sent.
		TextMessage selected = (TextMessage) MessageUtils.receive(orders, "JMSMessageID = '" + second.getJMSMessageID() + "'", true);
		assertEquals("second", selected.getText());
		assertEquals(replies, selected.getJMSReplyTo());
		// With a null selector the one message left, the first, is received next.
		assertEquals(first.getJMSMessageID(), MessageUtils.receive(orders, null, false).getJMSMessageID());
	}

	@Test
	void receiveOnAnEmptyQueueTimesOutWithNull() {
		// Nothing was sent to "empty", so receive returns null instead of throwing.
		assertNull(MessageUtils.receive(queue("empty"), null, false));
	}
}
