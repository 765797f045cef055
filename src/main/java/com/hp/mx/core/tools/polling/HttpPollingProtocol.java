/*
 * Reads a device's management processor status over HTTP and stores it in the node status database
 * under one shared HTTP status source. startPolling builds a URL from the device's management
 * processor URL, fetches the XML, and writes the MP/ST value as the device status. For devices
 * with the OA subtype it also writes the INFRA2/STATUS value to an associated enclosure. Clusters
 * have their HTTP status removed. When HTTP is globally off, or a poll stores nothing, any
 * existing non-empty HTTP status is set to UNKNOWN.
 */
package com.hp.mx.core.tools.polling;

import com.hp.mx.core.nodemanager.DeviceAssociationObject;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.tools.identification.mgmtproc.MgmtProcessorParser;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStatusMapping;

import java.util.HashMap;

import org.jdom.Element;

/**
 * HttpPollingProtocol.java
 *
 * Polls the status of management processors through their HTTP xml data.
 */

public class HttpPollingProtocol implements HardwareStatusPollingIfc {
    
    /** The DeviceStatusSource object for this task which is retrieved from the database when needed*/
    public static DeviceStatusSource statusSrcHTTP = null;
    /** Basic debug information on the polling itself */
    public DebugSubsystem pollingDebug = new DebugSubsystem(com.hp.mx.core.tools.polling.HttpPollingProtocol.class);
    
    public HttpPollingProtocol() {
        
    }
    public void initializePlugIn() {
    }
    // Implementation of HardwareStatusPollingIfc
    
    public void startPolling(MxNode device, HardwareStatusPollingTaskModel theDataModel) {
    
        DebugOutput.log(pollingDebug, 10, "About to run HTTP status polling");
        
        // A missing property counts as "checked", so HTTP polling is on unless the setting is
        // present and holds a different value.
        String httpGloballyEnabled = GlobalSettings.getProperty("http_check_state", "checked");
        
        try {
            
            // The status source is held in a static field shared by all instances, and it is
            // looked up again on each call until one lookup returns non-null.
            if(statusSrcHTTP ==  null) {
                // get DeviceStatusSource object from
                // database once
                statusSrcHTTP =
                    NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.HTTPStatus");
            }
            
	  	    // Clusters are never polled; any stored HTTP status is deleted and the method returns
	  	    // before the global setting is checked.
	  	    if (device.getDeviceType().equals("Cluster")) {
		  	     NodeStatus nodeStatus =
		  	         NodeStatusManager.getDefaultManager().getNodeStatus(device.getDeviceKey(), statusSrcHTTP);
                // If there is previous existing device status, remove it
                if (nodeStatus != null) {
                    NodeStatusManager.getDefaultManager().removeDeviceStatus(nodeStatus);
                }
                return;
            }
            
            
            
            if (httpGloballyEnabled.equalsIgnoreCase("checked")) {
                
                // create an NodeStatus object for this
                // device
                NodeStatus nodeStatus = new NodeStatus(device.getDeviceKey());
                    
                HashMap statusMap = new HashMap(1);
                nodeStatus.setStatusValues(statusMap);
                
                try {
			     DebugOutput.log(pollingDebug, 10, "Just before\texecuting the first\tstmt in\tthe\ttry");
			     // poll management processors: look up the management processor device url
		         MgmtProcessorParser mpp = new MgmtProcessorParser();
		         DebugOutput.log(pollingDebug, 10, "Instantiated the mgmtprocessorparser object");
		         NodeUrlTypeManager uManager = NodeUrlTypeManager.getDefaultManager();
			     DeviceUrlType dUrl = uManager.getUrlTypeByName("compaq.hmmd.MANAGEMENTPROCESSOR");
			     DebugOutput.log(pollingDebug, 10, "The durl returned a durl type");
			     StringBuffer urlName = new StringBuffer();
				 NodeUrlManager uManagerType = NodeUrlManager.getDefaultManager();
                 DeviceUrl du = uManagerType.getDeviceUrlByBase(device.getDeviceKey(),dUrl);
                 // Without a management processor URL nothing is fetched and control drops to the
                 // UNKNOWN reset below.
                 if (du != null) {
                   String urlInfo = du.getUrl();
                   if (urlInfo!=null && urlInfo.startsWith("http"))
                   urlName.append(urlInfo);
				   else if (urlInfo.indexOf("80")== -1)
					{
					 urlName.append("http://");
					 urlName.append(device.getWorkingAddress());
					 urlName.append(urlInfo);
					} else {
					 urlName.append("http://");
					 urlName.append(device.getWorkingAddress());
					 urlName.append(":80/");
					}
				  urlName.append("xmldata?item=All");
                 if(pollingDebug.check(10))
			       DebugOutput.log(pollingDebug, 10, "The HTTP url for status polling of\t" +
			                      device.getDeviceName() + " is " + urlName);
			     // A null reply writes nothing and falls through to the reset.
			     String xmlData = mpp.sendTheRequest(urlName.toString());
			     if(xmlData!= null) {
  				  mpp.setXmlData(xmlData);
				  Element rootElement = mpp.getXmlRootElement();
				  Element mpNode = rootElement.getChild("MP");
				  String status = mpNode.getChildText("ST");
                       // A missing ST element gives status value 0; ST text that is not an integer
                       // throws and is caught below.
                       int statusValue = 0;
                       if (status != null) {
				  		statusValue = new Integer(status).intValue();
				  }
				  // Clearing first leaves exactly one entry, for the HTTP source, in the status
				  // written.
				  nodeStatus.getStatusValues().clear();
			          nodeStatus.getStatusValues().put(statusSrcHTTP, DeviceStatusType.getStatusTypeByVal(statusValue));
                      //Update the status into the database directly
                      NodeStatusManager.getDefaultManager().update(nodeStatus);
                      
                      if(this.pollingDebug.check(10))
                         DebugOutput.log(pollingDebug, 10, "The status of " + device.getDeviceName() + 
			                      "\tis " + DeviceStatusType.getStatusTypeByVal(statusValue));
				  // A successful poll returns before the reset below, so the device's freshly
				  // written status is kept.
				  if (device.getDeviceSubTypes().contains("OA")) {
                      //If there are management processors associated with the enclosure
                      //Set the enclosure status as well
                      NodeAssociationsManager nam = NodeAssociationsManager.getDefaultManager();
                      if (nam.hasNodeAssociationByType("MgmtProcToEnclosure", device.getDeviceKey()) == true) {
				          DeviceAssociationObject dao = nam.getNodeAssociationByType("MgmtProcToEnclosure", device.getDeviceKey());
				          // A reply without INFRA2 throws here after the device status is already
				          // written; the catch then falls through to the reset, which sets that
				          // fresh status to UNKNOWN.
				          Element associatedNode = rootElement.getChild("INFRA2");
				          String associatedStatus = associatedNode.getChildText("STATUS");
                          if (associatedStatus != null) {
                            // From here nodeStatus refers to the enclosure's status, keyed by the
                            // associated device key, not the polled device's.
                            nodeStatus = new NodeStatus(dao.getAssociatedDeviceKey());
                            // Normalizing the standard names for status 
                            // to a friendly description.  
                            String normalizedStatusStr = MxStatusMapping.normalizeWBEMStringOperationalStatus(associatedStatus);
                            nodeStatus.getStatusValues().clear();
                            nodeStatus.getStatusValues().put(statusSrcHTTP, DeviceStatusType.getStatusTypeByName(normalizedStatusStr));
                            //Update the status into the database directly
                            NodeStatusManager.getDefaultManager().update(nodeStatus);
                          }
                          else {
                            // If there is previously existing status, remove it
                            nodeStatus = NodeStatusManager.getDefaultManager().getNodeStatus(dao.getAssociatedDeviceKey(), statusSrcHTTP);
                            // Only an existing enclosure status with entries is removed; an empty
                            // or absent one is left alone.
                            if (nodeStatus != null && nodeStatus.getStatusValues().size() > 0) {
                                NodeStatusManager.getDefaultManager().removeDeviceStatus(nodeStatus);
                            }
                          }
                          if (pollingDebug.check(15))
                            pollingDebug.fine(
                         			"HTTP Status Polling: " + device.getDeviceName() + " has set enclosure status to " + associatedStatus);				         
                          return;
					  }
				  }
				  return;
			   }
                 }
                } catch (Exception e) {
			       // Any failure while building the URL, fetching or parsing lands here and then
			       // continues to the reset, so a device whose poll fails does not keep an old
			       // status.
			       DebugOutput.log(pollingDebug, 10, "Exception\tin SNMP\tstatus polling through HTTP\t: " + e);
			    }

			    // If there is no http support on the device, reset any
			    // previous status so the device entry does not get stuck with it.
			    NodeStatus httpStatus = NodeStatusManager.getDefaultManager().getNodeStatus(device.getDeviceKey(), statusSrcHTTP);
			    // This step is reached when no status was polled. An existing non-empty status
			    // is set to UNKNOWN.
			    if (httpStatus != null && httpStatus.getStatusValues().isEmpty() == false) {
			        // put replaces only the HTTP source entry in the stored map before it is
			        // written back.
			        httpStatus.getStatusValues().put(statusSrcHTTP, DeviceStatusType.UNKNOWN);
			        NodeStatusManager.getDefaultManager().update(httpStatus);
			    }
            }
            else {                    
                if (pollingDebug.check(5) ) {
                   DebugOutput.log(pollingDebug, 10, "HTTP\tis not globally\tenabled");
                }
			    // Same reset as the failed-poll path: a stored non-empty HTTP status becomes
			    // UNKNOWN while HTTP is globally off.
			    NodeStatus httpStatus = NodeStatusManager.getDefaultManager().getNodeStatus(device.getDeviceKey(), statusSrcHTTP);
			    if (httpStatus != null && httpStatus.getStatusValues().isEmpty() == false) {
			        httpStatus.getStatusValues().put(statusSrcHTTP, DeviceStatusType.UNKNOWN);
			        NodeStatusManager.getDefaultManager().update(httpStatus);
			    }
            }    
        }  catch (NodeStatusPersistenceException nspe){
		    // Persistence errors are logged at level 2 only; every other exception is logged as an
		    // error with its stack trace below.
		    DebugOutput.log(pollingDebug, 2, "HTTP polling error, could not access status information "+nspe);
        } catch (Exception e) {
		    pollingDebug.error("EXCEPTION in STATUS POLLING "+ e);
            pollingDebug.exception(e);
        }
    }
}
