/*
 * Listens on the discovery-complete JMS topic and logs each message that arrives, as a test
 * receiver. run calls rxDiscoveryDoneMsg in an endless loop. That method first calls setupPubSub,
 * which builds the static connection, session and topic once and shares them across calls. It then
 * opens a new subscriber, blocks for one message and closes the subscriber again.
 */
package com.hp.mx.core.tools.discovery;

import com.hp.mx.utilities.DebugSubsystem;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.naming.NamingException;

// test message receiver for discovery messages
public class DiscoveryJMSTestRx implements Runnable{

    public final static String DISCOVERY_JMS_TOPIC = "topic/nodeDiscoveryComplete";
    private static TopicConnection conn = null;
    private static TopicSession session = null;
    private static Topic topic = null;
    public static DebugSubsystem discoveryDebug = new DebugSubsystem(DiscoveryJMSTestRx.class);

    private static synchronized void setupPubSub() throws JMSException, NamingException 
    {
        // conn is assigned only after the session, topic and start have all succeeded, so a failed
        // setup leaves it null and the next call tries again.
        if (conn == null) {

            InitialContext iniCtx = new InitialContext();
            Object tmp = iniCtx.lookup("ConnectionFactory");
            TopicConnectionFactory tcf = (TopicConnectionFactory) tmp;
            TopicConnection tmpConn = tcf.createTopicConnection();
            boolean started = false;
            try {
                session = tmpConn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
                topic = (Topic) iniCtx.lookup(DISCOVERY_JMS_TOPIC);
                tmpConn.start();
                started = true;
            } finally {
                // If setup fails before start completes, the half-built connection is closed here;
                // the original exception still reaches the caller.
                if (!started) {
                    try {
                        tmpConn.close();
                    } catch (JMSException ignore) {
                    }
                }
            }
            conn = tmpConn;
        }
    }

    public static void rxDiscoveryDoneMsg() {
        try {

            setupPubSub();

            TopicSubscriber sub = session.createSubscriber(topic);
            try {
                // receive() has no timeout, so it blocks until a message arrives. A message that
                // is not an ObjectMessage carrying a DiscoveryDoneJMSMessageBody throws
                // ClassCastException, which the generic catch logs.
                ObjectMessage tm = (ObjectMessage) sub.receive();
                DiscoveryDoneJMSMessageBody msg = (DiscoveryDoneJMSMessageBody) tm.getObject();
                discoveryDebug.fine(" Got discovery message " + msg);
            } finally {
                sub.close();
            }

        } catch (NamingException ex) {
            discoveryDebug.exception(ex);
        } catch (JMSException ex) {
            discoveryDebug.exception(ex);
        } catch (Exception ex) {
            discoveryDebug.exception(ex);
        }
    }

    public void run() {
        // look for rx messages forever
        while(true) {
            rxDiscoveryDoneMsg();
            try {
                // The loop pauses one second between receives. An interrupt is swallowed, so the
                // loop never ends.
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
        }
    }
}
