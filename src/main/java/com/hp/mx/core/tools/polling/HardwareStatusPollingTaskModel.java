/*
 * Holds the hardware status polling settings (retry count, timeout, two "use default" flags and a
 * vector of polling protocols) and turns them into XeXml text and back. readXeXmlData also merges
 * the saved protocol list with the list from PollingProtocolsUtility, so protocols that were never
 * saved are added to the model as enabled.
 */
package com.hp.mx.core.tools.polling;

import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * This object is the model for the task to poll devices
 * <p>Title: HardwareStatusPollingTaskModel</p>
 * <p>Description:  This is the user data parameters object for the hardware staus polling task </p>
 */
public class HardwareStatusPollingTaskModel extends TaskUserParameters {
   /**
    * Defaults used until setters or readXeXmlData replace them: 1 retry, a timeout of 4, and both
    * default flags on.
    */
   private int pollingRetries = 1;
   private int pollingTimeout = 4;
   private boolean retriesDefault = true;
   private boolean timeoutDefault = true;
   /**
    * Holds PollingProtocols objects once read from XML; the setter stores the caller's vector as
    * it is.
    */
   private Vector pollingProtocols = new Vector();

  public HardwareStatusPollingTaskModel() {
  }
  public void initialize() {
  }

  public void setPollingProtocols(Vector protocols) {
    this.pollingProtocols = protocols;
  }
  public Vector getPollingProtocols() {
    return this.pollingProtocols;
  }
  public void setPollingRetries(int retries) {
    this.pollingRetries = retries;
  }
  public int getPollingRetries() {
    return this.pollingRetries;
  }
  public void setRetriesDefaultEnabled(boolean value) {
    this.retriesDefault = value;
  }
  public boolean isRetriesDefaultEnabled() {
    return this.retriesDefault;
  }
  public void setPollingTimeout(int timeout) {
    this.pollingTimeout = timeout;
  }
  public int getPollingTimeout() {
    return this.pollingTimeout;
  }
  public void setTimeoutDefaultEnabled(boolean value) {
    this.timeoutDefault = value;
  }
  public boolean isTimeoutDefaultEnabled() {
    return this.timeoutDefault;
  }
  public void destroy() {
  }
  
  public String writeXeXmlDataString() {
      StringBuffer sb = new StringBuffer("");

      // The property names written here must match the names readXeXmlData looks up, or a saved
      // model cannot be read back.
      sb.append(XeXmlHelper.classHeader(this.getClass().getName(), "2.0"));

      sb.append(XeXmlHelper.simpleIntProperty("pollingTimeout", this.pollingTimeout));
      sb.append(XeXmlHelper.simpleIntProperty("pollingRetries", this.pollingRetries));
      sb.append(XeXmlHelper.simpleBooleanProperty("timeoutDefault", this.timeoutDefault));
      sb.append(XeXmlHelper.simpleBooleanProperty("retriesDefault", this.retriesDefault));
      sb.append(XeXmlHelper.objectVectorProperty("pollingProtocols", this.pollingProtocols));
      sb.append(XeXmlHelper.classTrailer());

      return sb.toString();
  }

   public void readXeXmlData(Node parent) throws XeXmlException {
       // The classVersion attribute is read but its value is not kept, so every saved version is
       // parsed the same way.
       XeXmlHelper.getAttribute("classVersion", parent);
           this.pollingTimeout = XeXmlHelper.getSimpleIntPropertyByName("pollingTimeout", parent);
           this.pollingRetries = XeXmlHelper.getSimpleIntPropertyByName("pollingRetries", parent);
           this.timeoutDefault = XeXmlHelper.getSimplebooleanPropertyByName("timeoutDefault", parent);
           this.retriesDefault = XeXmlHelper.getSimplebooleanPropertyByName("retriesDefault", parent);
           this.pollingProtocols = XeXmlHelper.getObjectVectorByName("pollingProtocols", "com.hp.mx.core.tools.polling.PollingProtocols", parent);
           PollingProtocolsUtility ppu = PollingProtocolsUtility.getDefaultManager();
           Vector protocolsFromObjectCache = ppu.getProtocolObjects();
           // The clone is shallow and holds the same objects as the cache vector, so
           // remove(protocolX) below drops that exact entry and leaves only cached protocols with
           // no saved match.
           Vector tempListOfNewProtocols = (Vector)ppu.getProtocolObjects().clone();
           //check if protocol is new or already exists
           if (protocolsFromObjectCache.size() > this.pollingProtocols.size()) {
             for (int m=0;m<protocolsFromObjectCache.size() ;m++ ) {
               PollingProtocols protocolX = (PollingProtocols)protocolsFromObjectCache.get(m);
               for (int k=0; k < this.pollingProtocols.size(); k++) {
                 PollingProtocols protocolFromDataModel = (PollingProtocols)this.pollingProtocols.get(k);
                 // Protocols are matched by class name, ignoring case.
                 if (protocolFromDataModel.getProtocolClassName().equalsIgnoreCase(protocolX.getProtocolClassName()))
                 {
                   tempListOfNewProtocols.remove(protocolX);
                   break;
                 }
               }
             }
             // add any new protocols to data model with is enabled to true
             for (int i=0;i< tempListOfNewProtocols.size();i++ ) {
               PollingProtocols protocolX = (PollingProtocols)tempListOfNewProtocols.get(i);
                     protocolX.setIsEnabled(true);
               this.pollingProtocols.add(protocolX);
             }
           }
   }
}
