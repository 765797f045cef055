/*
 * Publishes indication bodies to named JMS topics over one shared connection and session that are
 * created on first use. setupPubSub builds the JNDI context, connection and session once.
 * sendAyncJMSIndicationMsg calls it whenever no connection exists, then publishes through a
 * publisher created for that message. The exception listener clears the connection, so the next
 * send builds a new one. Failures are logged and never reach the caller.
 */
package com.hp.mx.core.jigsaw;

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

public class IndicationJMSPublisher {
  /**
   * Volatile, so a reset made by the exception listener is seen by sending threads.
   */
  private static volatile TopicConnection jmsConnection = null;
  private static TopicSession session = null;
  private static InitialContext initCtx = null;
  public static DebugSubsystem indicationDebug = new DebugSubsystem(IndicationJMSPublisher.class);
  
  private static synchronized void setupPubSub() throws JMSException, NamingException {
    // Checked again inside the synchronized method, so callers that race past the unsynchronized
    // check still create only one connection.
    if (jmsConnection != null) {
      return;
    }
    initCtx = new InitialContext();
    TopicConnectionFactory tcf = (TopicConnectionFactory)initCtx.lookup("java:/ConnectionFactory");
    TopicConnection connection = tcf.createTopicConnection();
    connection.setExceptionListener(new JMSExceptionListener());
    session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
    connection.start();    
    // Assigned last, so other threads see a non-null connection only after the context and session
    // are ready.
    jmsConnection = connection;
  }
  
  public static void sendAyncJMSIndicationMsg(String topicStr, IndicationJMSMessageBody msgBody) {
  try {
    if(jmsConnection == null) {
      setupPubSub();
    }
    // The topic is looked up on every call, and the publisher is closed in the finally block even
    // when publishing fails.
    Topic topic = (Topic)initCtx.lookup(topicStr);
    TopicPublisher publisher = session.createPublisher(topic);
    try {
      //Send the message to the JMS topic
      ObjectMessage tm = session.createObjectMessage(msgBody);
      publisher.publish(tm);
    } finally {
      publisher.close();
    }
    
    } catch (NamingException ex) {
      indicationDebug.exception(ex);
    } catch (JMSException ex) {
          indicationDebug.exception(ex);
    } catch (Exception ex) {
      indicationDebug.exception(ex);
    }  
  }
  
  private static class JMSExceptionListener implements ExceptionListener  {
    public void onException(JMSException e) {
      indicationDebug.exception(e);
      jmsConnection = null;
      // just set jms connection as null. Next sendAyncJMSIndicationMsg will reconnect.
    }
  }  
  
}
