package com.hp.mx.core.jigsaw;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxGetHostName;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * This class is used for creating the message listener interface for
 * incoming JMS messages as a result of the creation or deletion
 * of nodes.
 */
public class NodeIndicationListener implements MessageListener
{
  /**
   * Shares the consumer's debug subsystem, so node and indication logging land in one place.
   */
  static private  DebugSubsystem myDebug = NimbusIndicationConsumer.myDebug; 

  /**
   * Consumes node events.  When a managed system is removed, its lifecycle
   * or health indication subscription is deleted from the system; an added
   * system is only logged.
   *
   * @param message incoming Javax JMS Message
   */
  public void onMessage(Message message)
  {
    if (message instanceof ObjectMessage)
    {
      ObjectMessage msg = (ObjectMessage)message;
      try {
        myDebug.finer("NodeIndicationListener: JMS message with MessageObject contained=" + msg.getObject());
        // Object messages whose payload is not an MxEvent are ignored, as are messages that are
        // not ObjectMessages.
        if (!(msg.getObject() instanceof MxEvent))
          return;
        MxEvent evt = (MxEvent) msg.getObject();
        MxEventType_t type = evt.getEventType();
        if (type.getTypeID() == MxEventType_t.Values.OBJECT_REMOVED_EVENT.getTypeID())
        {
          // call WBEM API to remove subscription for this Managed System
          MxNode node = (MxNode) evt.getPayload();
          myDebug.finer("Managed System was removed. It was of OS type="+node.getOSType() + " and ip = " +node.getPrimaryIPAddress());

          // The list is only logged; the mao and mro found in it are not passed to the delete
          // call.
          List list = node.getObjectsToSendAfterAdd();
          if (list != null)
          {
              CIMOMMRO mro = null;
              CIMOMMAO mao = null;

              Iterator itr = list.iterator();
              myDebug.fine("getObjectsToSendAfterAdd:  Iterator has these in it:");

              while( itr.hasNext() )
              {
                Object o = itr.next();

                myDebug.fine("     " + o.toString());
                if (o instanceof com.hp.mx.core.wmiproxymanager.CIMOMMAO)
                {
                    mao = (CIMOMMAO)o;
                    MxCredential tempCred = mao.getNodeCredential();
                    myDebug.fine("Username from credential = " + tempCred.getUsername());
                    myDebug.fine("interopNameSpace =" + mao.getInteropNameSpace());
                    myDebug.fine("ip:port=" + mao.getIPAddress().trim() + ':' + mao.getPortNumber());
                }
                else if (o instanceof com.hp.mx.core.wmiproxymanager.CIMOMMRO)
                {
                    mro = (CIMOMMRO)o;
                    myDebug.fine("device namespace=" + mro.getNameSpace());
                }
              }

            // A missing attribute gives -1, and nothing is removed. A non-numeric value throws
            // NumberFormatException out of onMessage, since only JMSException is caught.
            String indTypeStr = node.getClientAttribute("SubscribedForIndicationType");
            myDebug.finest("String returned from getClientAttribute=" + indTypeStr);
            int indType = -1;
            if (indTypeStr != null)
                indType = Integer.parseInt(indTypeStr);
            if (indType==7 || indType==5)
            {
                //The subscriptions are set by SIM only for lifecycle indications type 7,
                //or health indications type5
                IndicationSubscriptionUtil subUtil = new IndicationSubscriptionUtil();
                subUtil.setErrWriter( new PrintWriter( System.err ) );
                subUtil.setOutWriter( new PrintWriter( System.out ) );
                String cmsName = MxGetHostName.getHostname();

                // now remove the lifecycle indications subscriptions from the system.
                myDebug.finer("Attempting to remove lifecycle indication subscription.");
                // delete receives the indication type read above, the removed node and this host's
                // name.
                boolean success = subUtil.delete( indType, node, null, cmsName);
                myDebug.finer( (success ? "Suceeded to" : "Failed to") +
                     " remove lifecycle indication subscription from system.");
            }
          }
          else
          {
            // Reached only when the removed node has no objects-to-send list.
            myDebug.error("Managed System was removed. However no WBEM paths exist to allow us to clean up subscriptions.");
          }
        }
        else if (type.getTypeID() == MxEventType_t.Values.OBJECT_ADDED_EVENT.getTypeID())
        {
          // Added systems are only logged; no subscription is created here.
          MxNode node = (MxNode) evt.getPayload();
          myDebug.finer("Managed System was added. It was of OS type="+node.getOSType());
        }
        
      } catch (JMSException e) {
        e.printStackTrace();
      }
    }
  }
}
