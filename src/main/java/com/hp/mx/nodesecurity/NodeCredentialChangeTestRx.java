/*
 * Test receiver that blocks on the credential-change JMS topic and logs, at panic level, the
 * removed and added credential lists of each ChangedCredentialJMSMessageBody it gets. run loops
 * forever, receiving one message per pass and pausing a second between passes. setupPubSub builds
 * the shared static connection, session and topic once.
 */
package com.hp.mx.nodesecurity;

import com.hp.mx.utilities.DebugSubsystem;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class NodeCredentialChangeTestRx implements Runnable {
	public static final String CREDENTIAL_CHANGE_JMS_TOPIC = "topic/nodeCredentialChange";
	private static TopicConnection conn = null;
	private static TopicSession session = null;
	private static Topic topic = null;

	public static DebugSubsystem credDebug = new DebugSubsystem(NodeCredentialChangeTestRx.class);

	private static synchronized void setupPubSub() throws JMSException,
			NamingException {
		// conn is set only after start succeeds, so a failure before that leaves it null and the
		// next call retries.
		if (conn == null) {
			InitialContext iniCtx = new InitialContext();

			Object tmp = iniCtx.lookup("ConnectionFactory");
			TopicConnectionFactory tcf = (TopicConnectionFactory) tmp;
			TopicConnection tmpConn = tcf.createTopicConnection();

			session = tmpConn.createTopicSession(false,
					TopicSession.AUTO_ACKNOWLEDGE);

			topic = (Topic) iniCtx.lookup(CREDENTIAL_CHANGE_JMS_TOPIC);

			tmpConn.start();
			conn = tmpConn;
		}
	}

	/**
	 * Wait for one credential change message and log its contents
	 * 
	 */
	public static void rxCredentialChangeDoneMsg() {
		try {
			setupPubSub();
			TopicSubscriber sub = session.createSubscriber(topic);
			// receive() with no timeout blocks until a message arrives; any other message or body
			// type fails the cast and is logged by the catch below.
			ObjectMessage tm = (ObjectMessage) sub.receive();
			ChangedCredentialJMSMessageBody msg = (ChangedCredentialJMSMessageBody) tm
					.getObject();

				credDebug.panic("--- Got credential change message ---");
				credDebug.panic("\tList of cred to remove: "
								+ msg.getRemovedCredentials());
				credDebug.panic("\tList of cred to add: "
								+ msg.getAddedCredentials());
				credDebug.panic("--------------------------------------------------");


		} catch (NamingException ex) {
			credDebug.exception(ex);
		} catch (JMSException ex) {
			credDebug.exception(ex);
		} catch (Exception ex) {
			credDebug.exception(ex);
		}
	}

	public void run() {
		credDebug.panic("-------- Running test listener now... ----------");
		while (true) {
			rxCredentialChangeDoneMsg();
			try {
				// An interrupt is ignored and the loop continues.
				Thread.sleep(1000);
			} catch (InterruptedException ex) {

			}
		}
	}
}
