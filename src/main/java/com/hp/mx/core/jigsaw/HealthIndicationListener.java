/*
 * Receives JMS object messages that carry a CIM indication and its delivery URL, pulls out the
 * embedded source instance, and uses its status to update the matching managed node. onMessage
 * checks and unwraps the payload, then hands it to handleLCIndication. handleLCIndication gets the
 * source instance, either as a CIMInstance value or as an XML string parsed into one. It reads
 * OperationalStatus, or Status when that is absent, finds the node by SystemName or by the target
 * taken from the URL, and passes the status to MxStatusMapping. Problems are logged through the
 * shared debug subsystem, not rethrown.
 */
package com.hp.mx.core.jigsaw;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStatusMapping;

import java.io.StringReader;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbemcmd.xml.XMLNode;
import org.snia.wbemcmd.xml.XMLParse;

public class HealthIndicationListener implements MessageListener {

  /**
   * Uses the same debug channel as NimbusIndicationConsumer, so the listener's output appears
   * together with the consumer's.
   */
  DebugSubsystem indicationDebug = NimbusIndicationConsumer.myDebug;

  public HealthIndicationListener() {
    // do nothing
  }

  /**
   * A method implementating the MessageListener interface for reacting to JMS
   * messages carrying an IndicationJMSMessageBody.
   * 
   * @param message - Message recieved.
   */
  public void onMessage(Message message) {
    IndicationJMSMessageBody msg = null;
    // Messages that are not ObjectMessage are dropped without a log entry; only payloads of the
    // expected body type reach handleLCIndication.
    if (message instanceof ObjectMessage) {
      try {
        if (((ObjectMessage) message).getObject() instanceof IndicationJMSMessageBody) {
          msg = (IndicationJMSMessageBody) ((ObjectMessage) message).getObject();
          indicationDebug.finest("HealthIndicationListener: Received indication message=" + msg);
          handleLCIndication(msg.getIndication(), msg.getIndicationURL());
        } else {
          indicationDebug.error("HealthIndicationListener: Received an indication message that was not an IndicationJMSMessageBody!  Msg="
                  + message);
        }

      } catch (JMSException e) {
        // A JMSException from reading the payload is logged as a stack trace and as a message, and
        // onMessage then returns normally.
        indicationDebug.exception(e);
        indicationDebug.error(e.getMessage());
      }
    }
  }

  /**
   * Handle an instance indication and update the status of the matching node.
   * 
   * @param ind - The received indication.
   * @param indURL - The URL the indication was delivered to.
   */
  private void handleLCIndication(CIMInstance ind, String indURL) {
    String classname = null;
    classname = ind.getClassName();

    Object sourceObj = null;

    indicationDebug.fine("URL of indication delivery: " + indURL);
    // Only indication classes whose name contains "_Inst", such as CIM_InstModification, are
    // processed; any other class is logged as an error.
    if (classname.indexOf("_Inst") != -1) {
      indicationDebug.fine("getting source instance from " + classname + " type indication.");

      sourceObj = ind.getProperty("sourceinstance");

      CIMProperty sourceProp = (CIMProperty) sourceObj;
      if (sourceProp != null) {
        CIMDataType cdt = sourceProp.getType();
        indicationDebug.finer(" ***DataType of source instance: " + cdt.toString());
      }

      // Unwraps the property's value holder to the raw Java object, which can be a CIMInstance or
      // a String depending on how the embedded instance arrived.
      if ((sourceObj != null) && (((CIMProperty) sourceObj).getValue() != null)) {
        sourceObj = ((CIMProperty) sourceObj).getValue().getValue();
      }

      // Starts as an empty instance and is replaced only when the value is an instance or an
      // instance-shaped XML string.
      CIMInstance sourceInst = new CIMInstance();
      if ((sourceObj != null) && sourceObj instanceof CIMInstance) {
        sourceInst = (CIMInstance) sourceObj;
      } else if ((sourceObj != null) && sourceObj instanceof String) {
        // need to parse to workaround client library bug.
        indicationDebug.finest("  *** Parsing string to workaround client library bug.");
        // we may have an XML embedded instance. Why, oh, why can't the
        // client libraries Marshall/Unmarshall correctly?
        XMLParse embXml = new XMLParse(new StringReader((String) sourceObj));
        // The string is parsed before the prefix check, but only text starting with "<I" or its
        // escaped form "&lt;I" becomes the source instance.
        XMLNode embNode = embXml.parse();
        if (((String) sourceObj).startsWith("<I")
                || ((String) sourceObj).startsWith("&lt;I")) {
          sourceInst = new CIMInstance(embNode);
        }
      }

      CIMProperty operStat = null;
      CIMProperty stat = null;

      if (sourceInst != null) {
        indicationDebug.fine(" Source instance = " + sourceInst);
        indicationDebug.fine(" Source Instance classname: " + sourceInst.getClassName());

        // OperationalStatus takes priority, and Status is read only when OperationalStatus is
        // missing, so at most one of operStat and stat is non-null.
        operStat = sourceInst.getProperty("operationalstatus");
        if (operStat != null) {
          indicationDebug.fine("    --- Embedded Instance OperationalStatus: " + operStat.toString());
        } else {
          stat = sourceInst.getProperty("status");
          if (stat != null) {
            indicationDebug.fine("    --- Embedded Instance Status: " + stat.toString());
          }
        }
        indicationDebug.finest(" New Status is = "
                + (operStat != null ? operStat.getValue().getValue()
                        : (stat != null ? stat.getValue().getValue().toString() : null)));

        CIMProperty sysName = sourceInst.getProperty("systemname");
        String systemName = null;

        if (sysName != null) {
          indicationDebug.finer("    --- Embedded Instance SystemName: " + sysName.toString());
          systemName = (String) sysName.getValue().getValue();
        }
        // The target from the URL is the fallback node identity; wbemIP is only logged.
        String targetID = IndicationSubscriptionUtil.getTargetFromURL(indURL);
        String wbemIP = IndicationSubscriptionUtil.getValueFromQueryFromURL(indURL.toLowerCase(),
                "wbemip");
        indicationDebug.finer("    targetID = " + targetID);
        indicationDebug.finer("    wbemIP   = " + wbemIP);

        MxNode tempdev = null;

        String tempID = systemName != null ? systemName : targetID;

        try {
          indicationDebug.fine("Looking up an MxNode for " + tempID);
          // The lookup accepts a node name or a host name; a name that is not known raises
          // MxUndefinedNodeException, handled below.
          tempdev = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(tempID);
          indicationDebug.fine("Found an MxNode for " + tempdev.getNameString());

          // The Status path passes the status text, while the OperationalStatus path passes the
          // integer of its first entry.
          if (stat != null) {
            indicationDebug.fine("Setting status of MxNode " + tempdev.getNameString() + " to "
                    + stat.getValue().getValue().toString());
            MxStatusMapping.updateNodeStatusWithStatus(stat.getValue().getValue().toString(),
                    tempdev);
          } else if (operStat != null) {
            indicationDebug.fine("Setting status of MxNode " + tempdev.getNameString() + " to "
                    + operStat.getValue().getValue().toString());
            // OperationalStatus is array-valued and only the first entry counts, e.g. [2, 3] gives
            // "2" and then 2; a non-numeric entry throws NumberFormatException, which is not
            // caught here.
            MxStatusMapping.updateNodeStatusWithOpStatus(Integer.parseInt(firstElement(operStat.getValue()
                            .getValue()).toString()), tempdev);
          }
        } catch (MxUndefinedNodeException ex1) {
          // The warning names the URL target even when the lookup used SystemName.
          indicationDebug.warning("Received an event from Node that has not yet been discovered.  You may want to add "
                          + targetID + " to your discoveryrange.");
        } catch (MxInvalidNodeNameException e) {
          e.printStackTrace();
        }
      }

    } else {
      indicationDebug.error("Did not receive an indication of type *_Inst*.");
    }
  }

  /**
   * Return the first element of an array-valued property value, or the value itself.
   */
  private static Object firstElement(Object value) {
    // Non-list values and empty lists come back unchanged, e.g. [5, 6] gives 5, [] gives [], and 7
    // gives 7.
    if (value instanceof List && !((List) value).isEmpty()) {
      return ((List) value).get(0);
    }
    return value;
  }

}
