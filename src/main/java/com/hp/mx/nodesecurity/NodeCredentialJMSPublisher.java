package com.hp.mx.nodesecurity;

import com.hp.mx.utilities.DebugSubsystem;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Helper class that publishes credential change messages on a JMS topic.
 *  
 */
public class NodeCredentialJMSPublisher {
	/** JMS Topic */
	public static final String CREDENTIAL_CHANGE_JMS_TOPIC = "topic/nodeCredentialChange";
	/** JMS Connection */
	private static TopicConnection jmsConnection = null;
	/** JMS connection session */
	private static TopicSession session = null;
	/** JMS connection topic */
	private static Topic topic = null;
	/** Logger */
	public static DebugSubsystem changeCredDebug = new DebugSubsystem(
			NodeCredentialJMSPublisher.class);

	/**
	 * Setup the publisher.
	 */
	private static synchronized void setupPubSub() throws JMSException, NamingException {
		// Runs with the class lock held. If any step after creating the connection fails, the
		// finally block closes it and jmsConnection stays null, so the next publish retries the
		// whole setup.
		InitialContext iniCtx = new InitialContext();
		TopicConnectionFactory tcf = (TopicConnectionFactory) iniCtx.lookup("java:/ConnectionFactory");
		TopicConnection connection = tcf.createTopicConnection();
		boolean ready = false;
		try {
			connection.setExceptionListener(new JMSExceptionListener());
			session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
			topic = (Topic) iniCtx.lookup(CREDENTIAL_CHANGE_JMS_TOPIC);
			connection.start();
			ready = true;
		} finally {
			if (!ready) {
				connection.close();
			}
		}
		// Assigned last, so a non-null value means the session and topic are set and the
		// connection is started.
		jmsConnection = connection;
	}

	/**
	 * Publish a credential change message on the topic, setting up the
	 * connection first if there is none.
	 * 
	 * @param msgBody
	 */
	public static void setAsyncJMSChangedCredentialMsg(
			ChangedCredentialJMSMessageBody msgBody) {
		try {
			// A JMS session is single-threaded, so all publishing through the shared session is
			// serialized on the class lock.
			synchronized (NodeCredentialJMSPublisher.class) {
				if (jmsConnection == null) {
					setupPubSub();
				}
				// A publisher is created per message and always closed, even when publish fails.
				TopicPublisher publisher = session.createPublisher(topic);
				try {
					ObjectMessage tm = session.createObjectMessage(msgBody);
					publisher.publish(tm);
				} finally {
					publisher.close();
				}
			}
		} catch (NamingException ex) {
			changeCredDebug.exception(ex);
		} catch (JMSException ex) {
			changeCredDebug.exception(ex);
		} catch (Exception ex) {
			changeCredDebug.exception(ex);
		}

	}

	/**
	 * Exception listener used to reset connection if it fails
	 *  
	 */
	private static class JMSExceptionListener implements ExceptionListener {
		public void onException(JMSException e) {
			changeCredDebug.exception(e);
			// Clearing the field makes the next publish build a new connection.
			jmsConnection = null;
		}
	}
}
