package com.hp.mx.core.tools.discovery;

import com.hp.mx.utilities.DebugSubsystem;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Static publisher for discovery-done messages on one shared JMS topic connection.
 */
public class DiscoveryJMSPublisher {

    public final static String DISCOVERY_JMS_TOPIC = "topic/nodeDiscoveryComplete";
    private static TopicConnection jmsConnection = null;
    private static TopicSession session = null;
    private static Topic topic = null;
    public static DebugSubsystem discoveryDebug = new DebugSubsystem(DiscoveryJMSPublisher.class);

    /**
     * set up the pub and session and topic
     * @throws javax.jms.JMSException
     * @throws javax.naming.NamingException 
     */
    private static synchronized void setupPubSub() throws JMSException, NamingException 
    {

        InitialContext iniCtx = new InitialContext();
        TopicConnectionFactory tcf = (TopicConnectionFactory) iniCtx.lookup("java:/ConnectionFactory");
        // The connection is assigned only after the session and topic exist, so a failure later in
        // setup leaves the connection null and setup is retried on the next publish.
        TopicConnection conn = tcf.createTopicConnection();
        boolean ready = false;
        try {
        // register an exception listener here
        // if the connection fails this handler will set
        // the jmsConnection back to null, then later a publish
        // of a discovery event will re init JMS if needed
        // remember that if you want load balancing in JMS
        // messages will only be consumed by one thread
        // so if you have two discovery agents listening to the
        // messages from the core, only ONE can get the discovery
        // BETTER - TASK JMS - avoid that problem
        conn.setExceptionListener(new JMSExceptionListener());
        session = conn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        topic = (Topic) iniCtx.lookup(DISCOVERY_JMS_TOPIC);
        // Delivery starts only after the session and topic are ready.
        conn.start();
        ready = true;
        } finally {
            if (!ready) {
                try {
                    conn.close();
                } catch (JMSException closeEx) {
                    discoveryDebug.exception(closeEx);
                }
            }
        }
        jmsConnection = conn;
    }

    /**
     * Asynchronously route a message between systems in the core cluster
     * @param msgBody the message body to be sent out
     */
    public static void setAyncJMSDiscoveryDoneMsg(DiscoveryDoneJMSMessageBody msgBody) {

        try {
            synchronized (DiscoveryJMSPublisher.class) {
            // The connection is set up lazily on first use or after the listener has cleared it.
            if (jmsConnection == null) {
                setupPubSub();
            }

            // A new publisher is made for every message on the shared session.
            TopicPublisher publisher = session.createPublisher(topic);
            try {
                ObjectMessage tm = session.createObjectMessage(msgBody);
                publisher.publish(tm);
            } finally {
                publisher.close();
            }
            }
        } catch (NamingException ex) {
            discoveryDebug.exception(ex);
        } catch (JMSException ex) {
            discoveryDebug.exception(ex);
        } catch (Exception ex) {
            // All failures are logged and dropped; the caller is never told the publish failed.
            discoveryDebug.exception(ex);
        }
    }

    private static class JMSExceptionListener implements ExceptionListener {

        public void onException(JMSException e) {
            discoveryDebug.exception(e);
            // setting the connection to null 
            // will force this process to get a new connection
            // from JMS - a bit of a temp fix
            jmsConnection = null;

        }
    }
}
