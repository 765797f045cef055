/*
 * Subscribes a caller-supplied listener to a named JMS topic, opening a new JNDI context,
 * connection and session on each call. Nothing here keeps these objects, and errors are only
 * logged, so the caller cannot tell whether the subscription succeeded.
 */
package com.hp.mx.core.jigsaw;

import com.hp.mx.utilities.DebugSubsystem;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class IndicationJMSReceiver {
  /**
   * Uses the same debug channel as NimbusIndicationConsumer.
   */
  DebugSubsystem indicationDebug = NimbusIndicationConsumer.myDebug;
    
  public IndicationJMSReceiver() {
  }

  public void rxIndicationMsg(String topicStr, MessageListener listener) {
    try {
      InitialContext initCtx = new InitialContext();
      TopicConnectionFactory tcf = (TopicConnectionFactory)initCtx.lookup("java:/ConnectionFactory");
      TopicConnection tmpConn = tcf.createTopicConnection();
      TopicSession session = tmpConn.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
      Topic topic = (Topic)initCtx.lookup(topicStr);
      TopicSubscriber sub = session.createSubscriber(topic);
      sub.setMessageListener(listener);
      // The connection starts only after the listener is attached, so no message is delivered
      // before a listener is in place.
      tmpConn.start();
      
    } catch (NamingException ex) {
      // Lookup and JMS failures are logged and the method returns normally.
      indicationDebug.exception(ex);
    } catch (JMSException ex) {
      indicationDebug.exception(ex);
    } catch (Exception ex) {
      indicationDebug.exception(ex);
    }  
  }
}
