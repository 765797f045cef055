package com.hp.clustermonitor.cmx.properties;

import com.hp.clustermonitor.cmx.ClusterCmx;
import com.hp.clustermonitor.cmx.PropertyChangeNotificationInterface;
import com.hp.clustermonitor.database.ClusterNodeInfo;
import com.hp.clustermonitor.portal.ConfigLabels;
import com.hp.clustermonitor.portal.PollingData;
import com.hp.clustermonitor.portal.PropertyData;
import com.hp.clustermonitor.portal.ThresholdData;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * The CmxProperties class is the owner of the CMX property data.
 * It encapsulates all of the property data and the respective IO 
 * operations to exactly 1 image (cmx object) of the data. The persistant
 * data is accesseed through the automation interface .. see code for details.
 */

public abstract class CmxProperties implements AutomationListener 
{

	/**
	 * Replaced as a whole by loadProperties or by fresh defaults; saveProperties always writes
	 * this object to the file.
	 */
	protected CmxPropertyData data;
	protected ClusterCmx cmx;
	private File pathToFile;
	private String fileName; 
	/**
	 * Listeners are told of a change only after a successful save, in the order they were added.
	 */
	private Vector globalChangeListeners;

	/**
	 * Requests arrive on PROP_EVENT plus the cmx name; replies go out on PROP_RESP_EVENT plus the
	 * same name.
	 */
	public static final String PROP_EVENT 	 = "compaq.clustermonitor.cmx.properties.";
	public static final String PROP_RESP_EVENT = "compaq.clustermonitor.cmx.properties.resp.";


	/**
	 * Called for GET only when both cluster and node are named and the pair is valid; a null
	 * result is logged but the reply is still sent.
	 */
	public abstract Vector fillThresholds(String clusterName, String nodeName, String nodeIp);



	/**
	 * Creates an instance of the class given the cmx. This constructor
	 * will create a property file using the information given to the 
	 * new object or load the data from an existing properties file and
	 * construct the data according the the saved console settings.
	 *
	 * @param cmx				The cluster monitor.
	 * @param thresholds		The initial thresholds, in case a new file is being created.
	 * @param pollData			The polling data used to create the confing file if it is not present.
	 */

	public CmxProperties(ClusterCmx cmx, CmxThresholds thresholds, PollingData pollData)
	{

		this.cmx = cmx;

		globalChangeListeners = new Vector();

		pathToFile = MxPathProperty.getExpandedPath("CLUSTERMON");

		fileName = cmx.getCmxName() + ".props";

		String eventId;
		eventId 	= PROP_EVENT + cmx.getCmxName();

		File file = new File(pathToFile, fileName);

		if (file.exists())
		{
			// A file that exists but fails to load for any reason is replaced with defaults built
			// from thresholds and pollData, so its earlier settings are lost.
			if (!loadProperties(file))
			{
				DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 30, "CmxProperties.CmxProperties: overwriting the file ");

				// Overwrite the damaged file with sane plausible data.
				data = new CmxPropertyData(thresholds, pollData, new GregorianCalendar());
				saveProperties();
			} 
		} else {
			data = new CmxPropertyData(thresholds, pollData, new GregorianCalendar());
			saveProperties();
		}
		// Registered last, so no request can reach eventOccurred before data has been set.
		InterconnectEngine.maEngine.addEventSink(this, eventId);
	}

	// This internal class is used to map old property objects and classes
	// that have been moved into the ones currently in use.
	private class MappingObjectInputStream extends ObjectInputStream
	{
		public MappingObjectInputStream(InputStream s) throws IOException
		{
			super(s);
			// Without this, ObjectInputStream never calls resolveObject and old node data would
			// not be converted.
			super.enableResolveObject(true);
		}

		protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
		{
			// Checked before the name mappings, so any stream class with this UID maps to the old
			// CmxNodeData whatever its name.
			long serialVersionUID =  desc.getSerialVersionUID();

			// Check if we have old file data (it has a certain UID)
			if(serialVersionUID == 5366330061691600130L)
				return com.hp.clustermonitor.cmx.properties.old_props.CmxNodeData.class;

			// Information has been moved from applet to portal
			String oldName = desc.getName();
			// Renamed classes keep their serialized form; the stream's serialVersionUID is still
			// checked against the class returned here.
			if(oldName.equals("com.hp.clustermonitor.applet.configuration.ConfigLabels"))					
				return ConfigLabels.class;
			if(oldName.equals("com.hp.clustermonitor.applet.properties.PollingData"))					
				return PollingData.class;
			if(oldName.equals("com.hp.clustermonitor.applet.properties.ThresholdData"))					
				return ThresholdData.class;

			return super.resolveClass(desc);
		}
		protected Object resolveObject(Object obj) throws IOException
		{
			// Converts old node data into the current CmxNodeData, keeping its thresholds and
			// date; every other object passes through unchanged.
			if(obj.getClass().getName().equalsIgnoreCase("com.hp.clustermonitor.cmx.properties.old_props.CmxNodeData"))
			{
				CmxNodeData cnd = new CmxNodeData();
				com.hp.clustermonitor.cmx.properties.old_props.CmxNodeData c40nd = (com.hp.clustermonitor.cmx.properties.old_props.CmxNodeData)obj;
				cnd.setResThresholds(c40nd.getThresholdVector(), c40nd.getDate());
				return cnd;
			}
			return super.resolveObject(obj);
		}
	}
	private boolean loadProperties( File file )
	{
		FileInputStream cmx_istream;

		try
		{
			cmx_istream = new FileInputStream(file);

			ObjectInputStream ip = new MappingObjectInputStream(cmx_istream);

			// A file holding another type throws ClassCastException, which the last catch turns
			// into a false return.
			data = (CmxPropertyData) ip.readObject();

			cmx_istream.close();

			DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 50, "CmxProperties.loadProperties: Loaded properties from " + fileName);
			return true;
		}

		// Got an IO exception
		catch( java.io.IOException e )
		{
			DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 0, "CmxProperties.loadProperties: IO exception when loading " + fileName);
			return false;
		}
		catch( ClassNotFoundException e )
		{
			DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 0, "CmxProperties.loadProperties: Class not found exception when loading " + fileName);
			return false;
		}
		catch( java.lang.Exception e )
		{
			// Any other failure returns false without a log entry, and the constructor then
			// overwrites the file.
			return false;
		}
	}

	/**
	 * Synchronized method which saves the properties to disk.
	 *
	 * @return				If it worked or not.
	 */

	public synchronized boolean saveProperties()
	{
		boolean success = true;
		// Everything must be saved
		File file = new File(pathToFile, fileName);

		FileOutputStream cmx_ostream;

		try 
		{
			// Opening the stream truncates the file, so a write that fails part way leaves a file
			// that the next start-up cannot load and replaces with defaults.
			cmx_ostream = new FileOutputStream(file);

			ObjectOutputStream p = new ObjectOutputStream(cmx_ostream);

			p.writeObject(data);

			p.flush();

			cmx_ostream.close();

		} catch (IOException e) {
			DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 0, "CmxProperties.saveProperties: IO exception when writing " + fileName);
			success = false;
		} catch ( java.lang.Exception e) 
		{
			DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 0, "CmxProperties.saveProperties: exception when writing " + fileName);
			success = false;
		}
		return success;
	}

	/**
	 * Automation interface method for property get/set request.
	 *
	 * @param request		The data container for flat-out properties.
	 */
	 
	public void eventOccurred( AutomationEvent request )
	{
		CmxPropertyRequest propRequest;
		Serializable serData;

		// We received a request for property data across the wire.
		// The answer is sent back through a reply.
		if( request instanceof NetAutomationEventRequest )
		{
			DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 50, "CmxProperties.eventOccurred: Got request for properties");
			
			// We need to switch and do different things based on what
			// kind of request we received - we need to make sure that we
			// have a Propertyrequest for once.
			serData = ((NetAutomationEventRequest)request).getParameterSet();

			// Any other parameter set is logged and dropped; no reply is sent.
			if( serData instanceof CmxPropertyRequest )

			{
				propRequest = (CmxPropertyRequest) serData;

				// Any request type other than SET is handled as GET.
				if(propRequest.getRequestType() == CmxPropertyRequest.SET)
					setProperties( (NetAutomationEventRequest)request, propRequest );
				else
					getProperties( (NetAutomationEventRequest)request, propRequest);
			} 
			else 
			{
				DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 0, "CmxProperties.eventOccurred: Unknown class in NetAutomationEventRequest");
			}
		}

		else
		{
			DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 0, "CmxProperties.eventOccurred: not a NetAutomationEventRequest");
		}

	}


	// This method is called as a result of a 
	// set properties event. It reads out the cluster
	// propertydata object from the wire, and writes
	// it to disk. Afterwards it sends a reply event
	// indicating it is complete.

	private void setProperties( NetAutomationEventRequest eventReq, CmxPropertyRequest req )
	{
		NetAutomationEventReply propEvent;
		CmxPropertyRequest propReq;
		// Both start true, so a part that is not requested counts as saved.
		boolean saveSuccess1 = true, saveSuccess2 = true;
		Vector thresholds;
		String clusterName, nodeName, nodeIp; 
		String eventId;
		
		eventId = PROP_RESP_EVENT + cmx.getCmxName();

		clusterName = req.getClusterName();
		nodeName 	= req.getNodeName();
		nodeIp      = req.getNodeIp();		

		propReq = req;
		// The server time replaces the client's date; it is stored with the new data and returned
		// in the reply.
		req.setDate(new GregorianCalendar());

		DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 5, "CmxProperties.setProperties: Entered setproperties" + " for cluster " + clusterName + 
				" node " + nodeName + " nodeIP " + nodeIp);

		// Is the Node for the set valid?
 		boolean validDevice = true;

		// "All" is a wildcard. The cluster is checked unless it is "All"; the pair is checked only
		// when both are named, so a node under cluster "All" is never checked.
		if(!clusterName.equals("All"))
		{
			if (!isValidDevice(clusterName))
				validDevice = false;
		}
		if(!clusterName.equals("All") && !nodeName.equals("All"))
		{

			if (!isValidDevice(clusterName,nodeName))
				validDevice = false;
		}

		// Nothing is saved for a deleted device; the reply carries DEVICE_DELETED.
		if(!validDevice)
		{
			propReq.setApplyResponse();	
			propReq.setSaveStatus(CmxPropertyRequest.DEVICE_DELETED);
			propReq.setDeviceDeleted();

			propEvent = new NetAutomationEventReply( this, eventId, propReq, eventReq , null);

			DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 0, "CmxProperties.setProperties: Sending save Reply : DEVICE_DELETED " );

			InterconnectEngine.maEngine.fireEvent(propEvent);

			return;
		}


		// Do we need to set the polling interval?

		if(req.isPollingSet()) 
		{ 
			// Save the polling data

			PollingData pollData = req.getPollingData();
			data.setPollData(pollData, req.getDate());

			// Polling is saved on its own, so if the threshold save then fails the new polling
			// interval is still on disk while the reply says SAVE_FAILED.
			saveSuccess1 = saveProperties();
			// Listeners receive an Integer for a polling change and the request itself for a
			// threshold change, and must tell them apart by type.
			Integer poll = new Integer(pollData.getPollingInterval());

			// Notify GUI of the new polling interval
			if (saveSuccess1)
			{
				for (int i = 0; i < globalChangeListeners.size(); i++)
				{
					((PropertyChangeNotificationInterface)globalChangeListeners.elementAt(i)).propertiesChanged(poll);
				}
			}
		}

		// Do we need to set the thresholds?

		thresholds = req.getThresholds();

		if( req.isThresholdingSet() )
		{
			// With the thresholding flag set but no thresholds, nothing is saved and this part
			// counts as success.
			if(thresholds != null)
			{
				//	OK. There are thresholds to set.

				data.setResThresholds(req.getClusterName(), req.getNodeName(),thresholds, req.getDate());

				saveSuccess2  = saveProperties();

				if ( saveSuccess2 ) 
				{
					for (int i = 0; i < globalChangeListeners.size(); i++)
					{
						((PropertyChangeNotificationInterface)globalChangeListeners.elementAt(i)).propertiesChanged(propReq);
					}
					DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 0, "CmxProperties.setProperties: property changed on thresholds " );
				}

			}
		}

		if( saveSuccess1 && saveSuccess2 )
		{
			propReq.setApplyResponse();
			propReq.setSaveStatus(CmxPropertyRequest.SAVE_SUCCEED);
    
			// Send a success message and return
    		propEvent = new NetAutomationEventReply( this, eventId, propReq, eventReq, null );
			DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 0, "CmxProperties.setProperties: Sending save Reply : Success " );
		}
		else
		{
			propReq.setApplyResponse();
			propReq.setSaveStatus(CmxPropertyRequest.SAVE_FAILED);

			propEvent = new NetAutomationEventReply( this, eventId, propReq, eventReq, null );
			DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 0, "CmxProperties.setProperties: Sending save Reply : Failed " );
		}
		DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 5, "CmxProperties.setProperties: sending response for save: CmxPropertyData : \n" + req);

   		InterconnectEngine.maEngine.fireEvent( propEvent );

	}


	/**
	 * Returns the polling interval time.
	 *
	 * @return				The interval.
	 */

	public int getPollingInterval()
	{
		PollingData pollData;
		pollData = data.getPollData();

		return pollData.getPollingInterval();
	} 

	/**
	 * Adds a global notification of changes.
	 *
	 * @param obj			The interface.
	 */

	public void addGlobalPropertyChangeListener( PropertyChangeNotificationInterface obj )
	{
		globalChangeListeners.addElement(obj);
	}


	/**
	 * Called as the result of a get properties request. Collects the
	 * polling data and thresholds for the requested cluster/node and
	 * sends them back to the console in a reply.
	 */

	private void getProperties( NetAutomationEventRequest eventReq, CmxPropertyRequest req)
	{
		NetAutomationEventReply propEvent;

		PollingData pollData = null;
		GregorianCalendar date = null;
		Vector thresholdVector = null;
		String eventId;
		eventId = PROP_RESP_EVENT + cmx.getCmxName();
		
		boolean validDevice = true;

		// Do polling followed by thresholds - or in some case only thresholds... 
		if (req.isPollingSet())
		{ 
			// The polling date takes priority; only when polling was not requested is the
			// cluster/node save date used instead.
			pollData = data.getPollData();
			date = data.getPollDate() ;
		}
		// The get property request contains info on the object whose properties
		// we have to get (cluster name, node name, node ip).

		String clusterName, nodeName, nodeIp; 
		clusterName = req.getClusterName();
		nodeName	= req.getNodeName();
		nodeIp		= req.getNodeIp();

		DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 5, "CmxProperties.getProperties: Entered getproperties for cluster " + clusterName + " node " + nodeName);

		// Is the Node for the request valid?
		if(!clusterName.equals("All") && !isValidDevice(clusterName))
		{
			validDevice = false;
		}
		else if(!clusterName.equals("All") && !nodeName.equals("All"))
		{
			if (isValidDevice(clusterName,nodeName))
			{
				thresholdVector = fillThresholds(clusterName,nodeName, nodeIp);
				if(thresholdVector == null)
					DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 0, "CmxProperties.getProperties: **FATAL** : fillThreshold returned null threshold list");
			}
			else
				validDevice = false;
		}
		else
		{
			ThresholdData temp = data.getThresholdsFor(clusterName,nodeName, null);
			thresholdVector = new Vector();
			thresholdVector.addElement(temp);
		}
		if(validDevice)
		{
			PropertyData reqData = new PropertyData(pollData, thresholdVector);
			req.setPropertyData(reqData);
			
			if(date == null)
			{
				date = data.getDate(clusterName,nodeName);

				if(date == null)
				{
					// The reply is still sent with a null date.
					DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 0, "CmxProperties.getProperties: **FATAL** The save date information is null\nThe property viewer will be empty");
				}
			}

			req.setDate( date );

			propEvent = new NetAutomationEventReply( this, eventId, req, eventReq, null );
			DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 0, "CmxProperties.getProperties: Sending properties " );
		}

		else
		{
			// The save status is left at its default and applyResponse stays false; only the
			// deleted flag marks this reply.
			req.setDeviceDeleted();

			DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 0, "CmxProperties.getProperties: Device deleted!! " );

			propEvent = new NetAutomationEventReply( this, eventId, req, eventReq , null);

		}

		DebugOutput.log(DebugOutput.getDebugSubsystem("CmCMXPropServer"), 5, "CmxProperties.getProperties: sending response : CmxPropertyData : \n" + req);
		InterconnectEngine.maEngine.fireEvent( propEvent );
	}

	private boolean isValidDevice(String clusterName)
	{
		MxNode clusDev;

		// Devices are looked up by name only; the IP in the request plays no part in validation.
		clusDev = MxNodeController.getDefaultControllerNoEx().getDeviceByName(clusterName);

		if( clusDev == null || clusDev.isDeviceDeleted())
		{
			return false;
		}
		return true;
	}
	private boolean isValidDevice(String clusterName, String nodeName)
	{
		MxNode clusDev;

		clusDev = MxNodeController.getDefaultControllerNoEx().getDeviceByName(clusterName);

		if( clusDev == null || clusDev.isDeviceDeleted())
		{
			return false;
		}

		MxNode nodeDev;
		nodeDev = MxNodeController.getDefaultControllerNoEx().getDeviceByName(nodeName);

		if(nodeDev == null || nodeDev.isDeviceDeleted())
		{
				return false;
		}

		Integer clusDevKey =  new Integer(clusDev.getDeviceKey());
		Integer nodeDevKey =  new Integer(nodeDev.getDeviceKey());

		// The node is valid only when ClusterNodeInfo links the two device keys, so a node that
		// exists but belongs to another cluster is rejected.
		ClusterNodeInfo CNInfo = ClusterNodeInfo.getClusterNodeInfo(clusDevKey,nodeDevKey);

		if(CNInfo == null)
			return false;
		else
			return true;
	}				
}
