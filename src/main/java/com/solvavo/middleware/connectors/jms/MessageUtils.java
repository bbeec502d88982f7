/*
 * Sends or receives a single JMS text message. Each call opens its own connection, session and
 * producer or consumer, and the finally block closes them in reverse order. With isTransacted, the
 * send or receive is committed before returning and rolled back on a JMSException. Neither method
 * throws: both return null on failure, and receive also returns null when nothing arrives before
 * the timeout, so a null alone does not tell these cases apart.
 */
package com.solvavo.middleware.connectors.jms;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

public final class MessageUtils {
    private static Logger LOGGER = Logger.getLogger(MessageUtils.class);

    public static Message send(ConnectionObject conObj, String message, boolean isTransacted) {
        return send(conObj, message, isTransacted, null);
    }

    public static Message send(ConnectionObject conObj, String message, boolean isTransacted, Destination replyTo) {
        javax.jms.Connection connection = null;
        javax.jms.Session session = null;
        javax.jms.MessageProducer producer = null;
        try {
            connection = conObj.factory.createConnection();
            if (isTransacted) {
                LOGGER.debug("Creating new JMS transaction");
                // In a transacted session a sent message is delivered only on commit, so the
                // commit further down is required.
                session = connection.createSession(true, javax.jms.Session.SESSION_TRANSACTED);
            } else {
                session = connection.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
            }

            javax.jms.Destination destination = conObj.destination;
            producer = session.createProducer(destination);
            javax.jms.TextMessage textMessage = session.createTextMessage(message);
            if (replyTo != null) {
                // Set only when given, so a null leaves the reply-to header unset.
                textMessage.setJMSReplyTo(replyTo);
            }
            connection.start();
            producer.send(textMessage);
            LOGGER.debug("Message sent: " + textMessage.getJMSMessageID());

            if (isTransacted) {
                session.commit();
                LOGGER.debug("Transaction committed");
            }

            // producer.send has assigned the JMS message ID by this point, so the returned message
            // carries it.
            return textMessage;
        } catch (JMSException e) {
            // After any failed step, a pending transaction is rolled back and the method falls
            // through to return null instead of throwing.
            try {
                if (session != null && session.getTransacted()) {
                    session.rollback();
                }
            } catch (JMSException e1) {
                LOGGER.debug("Exception when rollbacking the JMS transaction", e);
            }
        } finally {
            // Each close has its own try, so one failing close does not stop the others, and the
            // closes run after a successful return as well.
            if (producer != null) {
                try {
                    producer.close();
                } catch (JMSException e) {
                    LOGGER.debug("JMS Producer could not be closed", e);
                }
            }
            if (session != null) {
                try {
                    session.close();
                } catch (JMSException e) {
                    LOGGER.debug("JMS Session could not be closed", e);
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (JMSException e) {
                    LOGGER.debug("JMS Connection could not be closed", e);
                }
            }
        }

        return null;
    }

    public static javax.jms.Message receive(ConnectionObject conObj, String selector, boolean isTransacted) {
        javax.jms.Connection connection = null;
        javax.jms.Session session = null;
        javax.jms.MessageConsumer consumer = null;
        try {
            connection = conObj.factory.createConnection();
            if (isTransacted) {
                LOGGER.debug("Creating new JMS transaction");
                session = connection.createSession(true, javax.jms.Session.SESSION_TRANSACTED);
            } else {
                session = connection.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
            }

            javax.jms.Destination destination = conObj.destination;
            // A selector limits which messages this consumer takes; null takes the next message of
            // any kind.
            if (selector != null) {
                consumer = session.createConsumer(destination, selector);
            } else {
                consumer = session.createConsumer(destination);
            }

            // A connection must be started before its consumers get messages; without this call,
            // receive would only wait out the timeout.
            connection.start();

            // Waits up to timeout milliseconds, and a value of 0 waits with no limit under JMS
            // rules; null means no message arrived in time.
            javax.jms.Message message = consumer.receive(conObj.timeout);

            LOGGER.debug(message != null ? "Message received: " + message.getJMSMessageID() : "Message receive failed");

            // Commit acknowledges the received message; closing a transacted session without it
            // rolls the receive back, so the message would be delivered again.
            if (isTransacted) {
                session.commit();
                LOGGER.debug("Transaction committed");
            }

            return message;
        } catch (javax.jms.JMSException e) {
            try {
                if (session != null && session.getTransacted()) {
                    session.rollback();
                }
            } catch (javax.jms.JMSException e1) {
                LOGGER.debug("Exception when rollbacking the JMS transaction", e);
            }
            LOGGER.error("Exception in JMS receive", e);
        } finally {
            if (consumer != null) {
                try {
                    consumer.close();
                } catch (javax.jms.JMSException e) {
                    LOGGER.debug("JMS Consumer could not be closed", e);
                }
            }
            if (session != null) {
                try {
                    session.close();
                } catch (javax.jms.JMSException e) {
                    LOGGER.debug("JMS Session could not be closed", e);
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (javax.jms.JMSException e) {
                    LOGGER.debug("JMS Connection could not be closed", e);
                }
            }
        }

        // Reached only after a JMSException, because every successful path returns inside the try.
        return null;
    }

    /**
     * Private constructor, since the class holds only static methods.
     */
    private MessageUtils() {
    }
}
