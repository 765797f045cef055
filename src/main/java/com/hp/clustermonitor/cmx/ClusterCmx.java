/*
 * Monitors cluster or node resources by subscribing to a data collector and answering requests
 * that arrive as automation events. startListening checks that the subclass has set every needed
 * property, then registers for events named CLUSTERMONITOR plus cmxName. processEvents routes each
 * event: START requests create or extend a CmxResourceInst in resInstTable, keyed by name plus
 * address; collector replies update the status of the matching instance; STOP, GET_STATUS and
 * IS_ALIVE act on a view of an instance; data viewer requests start or stop data delivery.
 * Subclasses supply extractValueObject and getStatus, which the resource instances rely on.
 */
package com.hp.clustermonitor.cmx;

import com.hp.clustermonitor.cmx.properties.CmxPropertiesInterface;
import com.hp.clustermonitor.cmx.properties.CmxPropertyData;
import com.hp.clustermonitor.cmx.properties.CmxPropertyRequest;
import com.hp.clustermonitor.datacolector.Dc;
import com.hp.clustermonitor.datacolector.DcReply;
import com.hp.clustermonitor.datacolector.DcSyntaxErrorException;
import com.hp.clustermonitor.datacolector.SubscribeIdNotPresentException;
import com.hp.clustermonitor.mam.mammanager.profiles.CMXProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.ClusterTypeProfile;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;

/**
 * this is the version of CMX that supports the new IConnect automation hierarchy.
 */
public abstract class ClusterCmx extends ManagementAutomatableAdapter implements CmxApi, Serializable
{						 

    /**
     * Values for cmxType, which the constructor sets to NODE_CMX. Cluster instances are keyed by
     * cluster name and address, node instances by node name and address.
     */
    public static final int      CLUSTER_CMX           = 1;
    public static final int      NODE_CMX              = 2;
    
    public static final String   UPDATE_EVENT          = "compaq.clustermonitor.cmx.StatusUpdateEvent";
 	public static final String	 STATUS_RESP_EVENT	   = "compaq.clustermonitor.cmx.GetStatusResponseEvent";
    /**
     * Request names, compared with equals against the request string taken from a CmxRequest or
     * DataViewerRequest.
     */
    public static final String   START                 = "Start";
    public static final String   GET_STATUS            = "GetStatusRequest";
    public static final String   STOP                  = "Stop";
    public static final String   IS_ALIVE              = "IsAlive";
    public static final String   YES_ALIVE             = "YesAlive";
    public static final String   GET_DATA              = "GetData";
    public static final String   STOP_DATA             = "StopData";
	public static final String	 CLUSTERMONITOR		   = "compaq.clustermonitor";

	/**
	 * Reason codes sent in a YES_ALIVE response: alive, no resource instance for the key, or an
	 * instance with no view for the request.
	 */
	public static final int 	 ERROR_ALIVE		   = 0;
	public static final int 	 ERROR_NO_INSTANCE 	   = 1;
	public static final int 	 ERROR_NO_VIEW		   = 2;

    /**
     * Request parameters passed to the data collector on every query and subscription; a subclass
     * must set them all, with a nonzero pollingInterval, before calling startListening.
     */
    protected String             asnNumber;
    protected String             requestType;
    protected int                pollingInterval;
    protected String             cmxName;      
    protected int                cmxType;
    protected CmxPropertiesInterface        prop;

    public Hashtable             resInstTable  = new    Hashtable();
    public static DebugSubsystem debugSubsystem  = DebugOutput.getDebugSubsystem("CmBaseCMX");


    /**
     * constructor.
     */
    public ClusterCmx()
    {
        this.cmxType = NODE_CMX;
    }


    /**
     * Each required property is checked before registering, so a missing one fails with
     * CmxPropertyNotSetException and no event sink is added.
     */
    public void startListening() throws CmxPropertyNotSetException
    {
    	// publish an event URI
		if (cmxName == null)
			throw new CmxPropertyNotSetException ("cmxName is null");
		if (asnNumber == null)
			throw new CmxPropertyNotSetException ("asnNumber is null");
		if (requestType == null)
			throw new CmxPropertyNotSetException ("requestType is null");
		if (this.pollingInterval == 0)
			throw new CmxPropertyNotSetException("pollingInterval is 0");
		if (this.prop == null)
			throw new CmxPropertyNotSetException("prop is null");

        // This is the same event id that initializeResource passes to the collector's subscribe
        // call.
        String eventId = CLUSTERMONITOR + "." + cmxName;
        addEventSink(this, eventId);
    }

	/**
	 * An Integer is taken as a new polling interval; a CmxPropertyRequest makes one instance
	 * recompute its status; any other object is ignored.
	 */
	public void propertiesChanged (Object prop)
    {
    	//this request is coming from cmxgui
    	//to change the polling interval
		if (prop instanceof Integer)
		{
			int newPoll = ((Integer)prop).intValue();
			changePollingInterval (newPoll);
		}
		else  //this request is from mam to set thresholds 
		{
			CmxPropertyData data = null;
			CmxResourceInst cmxInst = null;
			if (prop instanceof CmxPropertyRequest)
			{
				DebugOutput.log(ClusterCmx.debugSubsystem, 10, "ClusterCmx.propertiesChanged: thresholds");
				CmxPropertyRequest req = (CmxPropertyRequest) prop;
				String clusterName = req.getClusterName();
				String nodeName = req.getNodeName();
				// getRequestType() is the SET/GET code, an int.
				int requestCode = req.getRequestType();
				String key = null;
				// A request with no node name is cluster level, so the key is cluster name plus
				// cluster IP; otherwise node name plus node IP, the same form
				// addNewResourceMonitor uses.
				if (nodeName == null)
				{
					key = clusterName + req.getClusterIp();
				}
				else
				{
					key = nodeName + req.getNodeIp();
				}
				DebugOutput.log(ClusterCmx.debugSubsystem, 10, 
									"ClusterCmx.propertiesChanged: thresholds for key = " +key);

				cmxInst = (CmxResourceInst) resInstTable.get(key);
				if (cmxInst == null)
				{
					DebugOutput.log(ClusterCmx.debugSubsystem, 0, 
						"ClusterCMX.propertiesChanged: No Resource Instance found during MAM "+
						" request processing : should not occur");
					return;
				}

				// Status is reset and then recomputed from the value the instance already holds,
				// so new thresholds take effect at once instead of at the next poll.
				Object valueObj = cmxInst.getValueObject();
				cmxInst.resetStatusForAll();
				//none or minor etc status shld be assigned to each instance
				cmxInst.updateStatusForAll(valueObj);
				
				DebugOutput.log(ClusterCmx.debugSubsystem, 0, 
					" ClusterCMX.propertiesChanged: updated all status");
			}
		}
	}
	

	/**
	 * Gets the MIB value for the named device from the data collector.
	 * @param deviceName the name of the device to query
	 * @param deviceAddress not used; the device's working address is queried
	 * @return the extracted value object, or null if the device cannot be queried
	 */
	public Object extractNumDevices(String deviceName, String deviceAddress)
	{
		Object value = null;
		// Returns null whenever the device cannot be addressed: unknown name, no IP addresses, or
		// no working address. A syntax error from the collector is printed and also leaves null.
		MxNode dev = MxNodeController.getDefaultControllerNoEx().getDeviceByName(deviceName);
		if (dev == null)
		{
			return null;
		}
		if (dev.getIPAddressCount() == 0)
		{
			return null;
		}
		String devAddress = dev.getWorkingAddress();
		if (devAddress == null)
		{
			return null;
		}
		try
		{
			DcReply dcReply = Dc.dataCollector.SynchGetData(requestType, devAddress, asnNumber, dev);
			value = extractValueObject(dcReply);
		}
		catch (DcSyntaxErrorException e)
		{
			e.printStackTrace();
		}
		return value;
	}

    /**
	 * Checks whether the device returns the MIB value
	 * through the data collector without error.
	 */
	public boolean isDeviceSupported(ClusterTypeProfile ctp, CMXProfile cmxp,  MxNode dev)
	{
		CmxData value = null;
		// The device is rejected without any query when it has no address or lacks SNMP support;
		// otherwise the collector is queried once and the device counts only when the extracted
		// CmxData reports error 0.
		if (dev.getIPAddressCount() == 0)
		{
			return false;
		}
		String deviceAddress = dev.getWorkingAddress();
		if (deviceAddress == null)
		{
			return false;
		}

		//TODO: get supported protocols from profile:
		if (!dev.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO))
		{
			return false;
		}

		try
		{
			DcReply dcReply = Dc.dataCollector.SynchGetData(requestType, deviceAddress, asnNumber, dev);
			value = (CmxData) extractValueObject(dcReply);
		}
		catch (DcSyntaxErrorException e)
		{
			e.printStackTrace();
			return false;
		}

		if (value.getError() == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Any Exception thrown in the body is caught by the handler at the end and only logged.
	 */
	public void processEvents(AutomationEvent request) throws UnknownRequestException
	{
		try
		{
			String reqType = null;
			String key = null;
			String clusterName = null;
			String clusterAddress = null;
			String nodeName = null;
			String nodeAddress = null;
			Object data = null;
			DcReply reply = null;
			CmxRequest cmxReq = null;
			CmxResourceInst resInst = null;
			Object resView = null;
			boolean changeToStausUopdate = false;

			if(request instanceof GenericEvent)
			{
				if (request instanceof NetAutomationEventRequest)
				{
					NetAutomationEventRequest netReq = (NetAutomationEventRequest) request;
					Serializable serData = netReq.getParameterSet();

					// Network requests must carry a DataViewerRequest. GET_DATA and STOP_DATA are
					// passed to the matching instance, and any other valid request falls through
					// to the generic-event handling below.
					if (serData instanceof DataViewerRequest)
					{
						DataViewerRequest dvReq = (DataViewerRequest) serData;

						if (dvReq.isValid(cmxType))
						{
							reqType = dvReq.getRequest();

							if (cmxType == CLUSTER_CMX)
							{
								clusterName = dvReq.getClusterName();
								clusterAddress = dvReq.getClusterAddress();
								key = clusterName + clusterAddress;
							}
							else
							{
								nodeName = dvReq.getNodeName();
								nodeAddress = dvReq.getNodeAddress();
								key = nodeName + nodeAddress;
							}
							resInst = (CmxResourceInst) resInstTable.get(key);
							if (resInst == null)
							{
								DebugOutput.log(ClusterCmx.debugSubsystem, 0, 
								"ClusterCMX.processEvents: No Resource Instance found during data viewer "+
								" request processing : should not occur");
								return;
							}

							if (reqType.equals(GET_DATA))
							{
								DebugOutput.log(ClusterCmx.debugSubsystem, 
									50, "ClusterCMX.processEvents: Got GET_DATA Req \n" + dvReq);
								resInst.startGetData(netReq);
								return;
							}
							else if (reqType.equals(STOP_DATA))
							{
								resInst.stopGetData(netReq);
								return;
							}
							// any other data viewer request is handled as a generic event below
						 }	
						 else
						 {
							DebugOutput.log(ClusterCmx.debugSubsystem, 0,
								"ClusterCMX.processEvents: Dataviewer requested for a BAD cluster ");
							return;
						 }
					}// for DataViewerRequest class
					else 
					{
						throw new UnknownRequestException("NetAutomationRequest does not have dataViewerRequest");
					}
				}// for NetAutomationEventRequest class

				// Both plain generic events and network requests that fell through read their
				// payload here.
				GenericEvent newAutoGet = (GenericEvent) request;
				data = newAutoGet.getData();

				if(data instanceof DcReply)
				{
					reply = (DcReply)data;
					// A reply's context id is the table key given at subscription, so it selects
					// the instance directly; a reply for an unknown key is dropped.
					key = reply.getContextId();
					resInst = (CmxResourceInst) resInstTable.get(key);
					
					if (resInst == null)
					{
						return;
					}

					//a reply without a device address means the device was deleted,
					//so the whole resource instance is removed
					if (reply.getDeviceAddress() == null) 
					{
						DebugOutput.log(ClusterCmx.debugSubsystem,
                                                0,
                              "ClusterCMX.processEvents: **Maple device delete detected**  deleting the resource instance");
						// Views are dropped and the instance cleaned up before it leaves the
						// table, so later replies for this key return at the null check above.
						resInst.delAllViews();
						resInst.cleanup();
						resInstTable.remove(key);
                        return;
					}

					Object value = extractValueObject(reply);
					// Each view of the instance gets a status computed from the newly extracted
					// value.
					resInst.updateStatusForAll(value);

					return;

				}//for data instanceof DcReply class
				else if(data instanceof CmxRequest)
				{
					cmxReq = (CmxRequest) data;
					reqType = cmxReq.getRequest(); 

					if (cmxReq.isValid(cmxType))
					{
						//a start request can come anytime.
						//For arbitrating the issue of cmx_daemon restart versus mam restart, refer to
						//the definition of addNewResourceMonitor()
						if (reqType.equals(START))
						{
							DebugOutput.log(ClusterCmx.debugSubsystem, 
								5, "ClusterCMX.processEvents: Got a START request from MAM");
							// A START for a key and view that are already registered raises
							// ResViewPresentException; it is then turned into GET_STATUS, so the
							// requester gets the current status and no second subscription is
							// made. The finally block returns unless that conversion happened, so
							// a START that set up monitoring ends here.
							try
							{
								changeToStausUopdate = false;
								addNewResourceMonitor(cmxReq);//this might throw ResViewPresentExc
							}
							catch (ResViewPresentException e)
							{
								DebugOutput.log(ClusterCmx.debugSubsystem, 
								5, "ClusterCMX.processEvents: Changing a START to STATUSUPDATE"); 
								reqType = new String(ClusterCmx.GET_STATUS);	
								changeToStausUopdate= true;
							}finally 
							{ 
								if (!changeToStausUopdate)
								{
									return; 
								}
								//otherwise continue to process the get status request
							}
						}//only start related ops allowed when res have not been added.

						// The key is rebuilt from the request in the same way as at creation; a
						// converted START reaches this point with reqType GET_STATUS.
						if (cmxType == CLUSTER_CMX)
						{
							clusterName = cmxReq.getClusterName();
							clusterAddress = cmxReq.getClusterAddress();
							key = clusterName + clusterAddress;
						}
						else
						{
							nodeName = cmxReq.getNodeName();
							nodeAddress = cmxReq.getNodeAddress();
							key = nodeName + nodeAddress;
						}

						resInst = (CmxResourceInst) resInstTable.get(key);

						// IS_ALIVE is answered even when nothing is registered, with
						// ERROR_NO_INSTANCE; other requests with no instance are only logged.
						if (resInst == null)
						{
							if (reqType.equals(IS_ALIVE))
							{
								DebugOutput.log(ClusterCmx.debugSubsystem, 
                                    5, "ClusterCMX.processEvents: Firing is_alive event");
								fireAliveResponse(ERROR_NO_INSTANCE);
								return;
							}
							else
							{
								DebugOutput.log(ClusterCmx.debugSubsystem, 0, 
									"ClusterCMX.processEvents: No Resource Instance found during MAM "+
									" request processing : should not occur");
								return;
							}
						}

						// The instance may hold several views, and the one for this request is
						// looked up; a missing view is handled like a missing instance but with
						// ERROR_NO_VIEW.
						resView = resInst.getResourceView(cmxReq);
						if (resView == null)
						{
							if (reqType.equals(IS_ALIVE))
							{
								DebugOutput.log(ClusterCmx.debugSubsystem, 
                                    5, "ClusterCMX.processEvents: Firing is_alive event");
								fireAliveResponse(ERROR_NO_VIEW);
								return;
							}
							else
							{
								DebugOutput.log(ClusterCmx.debugSubsystem, 0, 
									"ClusterCMX.processEvents: No Resource View found during MAM "+
									" request processing : should not occur");
								return;
							}
						}

						if (reqType.equals(STOP))
						{
							DebugOutput.log(ClusterCmx.debugSubsystem, 5, 
								"ClusterCMX.processEvents: A Stop request received from MAM for "+ cmxName + " cmx");
							// Removing the view and possibly the instance holds the object lock,
							// the same lock addNewResourceMonitor holds, so a START cannot add a
							// view to an instance while it is being removed.
							synchronized (this)
							{
								resInst.delResourceView(resView);

								// The instance stays in the table while any view remains; only
								// removing the last view calls cleanup and drops the key.
								if (resInst.getNumViews() == 0)
								{
									//remove the resource instance 
									//only when there are no views attached to it
									resInst.cleanup();
									resInstTable.remove(key);
								}
							}

							return;
						}
						else if (reqType.equals(GET_STATUS))
						{
							DebugOutput.log(ClusterCmx.debugSubsystem,
						    9,"ClusterCMX.processEvents: Recieved a GET_STATUS request from MAM for "+ cmxName + " cmx");

							// The view is cast to the cluster or node view class according to
							// cmxType, so it must have been created for the matching type.
							if (cmxType == CLUSTER_CMX)
							{
								CmxClusterResView resClusterView = (CmxClusterResView) resView;
								resClusterView.sendStatus();
							}
							else
							{
								CmxNodeResView resNodeView = (CmxNodeResView) resView;
								resNodeView.sendStatus();
							}
						}
						else if (reqType.equals(IS_ALIVE)) 
						{
							DebugOutput.log(ClusterCmx.debugSubsystem, 
								9, "ClusterCMX.processEvents: Received a IS_ALIVE request from MAM for "+ cmxName + " cmx");
							fireAliveResponse(ERROR_ALIVE);
						}

						return;
					}//for cmxReq.isValid()
					else
					{
						DebugOutput.log(ClusterCmx.debugSubsystem, 0, 
                            "ClusterCMX.processEvents: MAM requested for a BAD cluster ");
					}
				}// for cmxRequest instance
				// Invalid CmxRequests and payloads of any other type end here after at most one
				// log line.
				return;
			}//for generic event
			else
			{
				throw new UnknownRequestException("request is not an instance of GenericEvent");
			}
		}
		catch(Exception e)
		{
			DebugOutput.log(ClusterCmx.debugSubsystem, 0, 
				"ClusterCmx.processEvents: Received an exception while processing CMX events. Exception = " + 
					e.getLocalizedMessage());
		}

	}

	/**
	 * Implemented by deriving classes to extract the value object from a data collector reply.
	 * @param reply 
	 * @return - the object
	 */
	abstract protected Object extractValueObject (DcReply reply);

    /**
     * Implemented by deriving classes to compute the status.
     * @param mamEv
     * @param value
     * @param oldStatus
	 * @param cmxReq
     * @return - the status
     */
    abstract protected CmxStatus getStatus (Object mamEv, Object value, CmxStatus oldStatus, CmxRequest cmxReq);

	/**
	 * Each alive response is a new event named CLUSTERMONITOR plus YES_ALIVE, carrying the reason
	 * code in a CmxResponse and fired through the shared engine.
	 */
	private void fireAliveResponse(int reason)
	{
		CmxResponse resp = new CmxResponse(reason);

		String eventId = CLUSTERMONITOR + "." + YES_ALIVE;
		GenericEvent respEvent = new GenericEvent(this, eventId);
		respEvent.setData(resp);
		InterconnectEngine.maEngine.fireEvent(respEvent);

		DebugOutput.log(ClusterCmx.debugSubsystem, 
				9, "ClusterCMX.fireAliveResponse: Fired a YES_ALIVE response to the MAM for "+ cmxName + " cmx");
	}

	/**
	 * Creates and registers a resource instance for the request, or adds the
	 * request's view to the instance already registered under the same key.
	 */
	private synchronized void addNewResourceMonitor(CmxRequest cmxReq) throws ResViewPresentException
	{
		String clusterName = null;
		String clusterAddress = null;
		String nodeName = null;
		String nodeAddress = null;
		String hashKey = null;
		CmxResourceInst resInst = null;

		// create the resource instance
		if (cmxType == CLUSTER_CMX)
		{
			clusterName = cmxReq.getClusterName();
			clusterAddress = cmxReq.getClusterAddress();
			// A new instance is built even when the key already exists; in that case it is
			// replaced by the registered instance below.
			resInst = new CmxResourceInst (clusterName, clusterAddress, cmxType);
			hashKey = clusterName + clusterAddress;
		}
		else
		{
			nodeName = cmxReq.getNodeName();
			nodeAddress = cmxReq.getNodeAddress();
			resInst = new CmxResourceInst (nodeName, nodeAddress, cmxType);
			hashKey = nodeName + nodeAddress;
		}

		// An existing key means monitoring is already set up, so only a view is added and no
		// second subscription is made; addResourceView may throw ResViewPresentException when the
		// view is already present.
		if (resInstTable.containsKey(hashKey))
		{
            //1. add the view to the already registered instance
			CmxResourceInst oldInst =(CmxResourceInst) resInstTable.get(hashKey);
			resInst = oldInst;
			resInst.addResourceView(cmxReq, prop); //this may throw the resview added exc
		}
		else 
		{
            //2. fresh set up
            initializeResource(resInst, cmxReq, hashKey); //this may throw rv added exc
		}
	}

	protected void changePollingInterval (int newPollInterval)
	{
		// The new interval is stored for later subscriptions and also pushed to every existing
		// one; an id the collector no longer knows is printed and skipped, so the loop goes on.
		this.pollingInterval = newPollInterval;
		// Enumerating under the table's own monitor keeps Hashtable's synchronized put and remove
		// from changing it during the loop.
		synchronized(resInstTable)
		{
			CmxResourceInst resInst = null;
			for (Enumeration theEnum = resInstTable.elements(); theEnum.hasMoreElements();)
			{
				resInst = (CmxResourceInst) theEnum.nextElement();
				int id = resInst.getSubscriptionId();
				try
				{
					Dc.dataCollector.changePollingInterval(id, newPollInterval);
				}
				catch(SubscribeIdNotPresentException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Order matters: the view is added first, so a ResViewPresentException leaves the table
	 * unchanged; the instance is attached and put in the table before subscribing, so it is
	 * already there for the first reply under contextId.
	 */
	private void initializeResource(CmxResourceInst resInst, CmxRequest cmxReq, String contextId) throws ResViewPresentException
	{
		int subscribeId = 0;

		// add the resource view
		resInst.addResourceView(cmxReq, prop);

		//set current handle into this resource isntance
		resInst.attachTo(this);

		resInstTable.put(contextId, resInst);

		// subscribe for periodic running
		String eventId = CLUSTERMONITOR + "." + cmxName;

        MxNode resourceDevice = null;
        String resourceDeviceName = null;
		if (cmxType == CLUSTER_CMX)
			resourceDeviceName = cmxReq.getClusterName();
		else
			resourceDeviceName = cmxReq.getNodeName();

		resourceDevice = MxNodeController.getDefaultControllerNoEx().getDeviceByName(resourceDeviceName);
		// When the device name is not found, the instance stays in the table but no subscription
		// is made and no id is set.
		if (resourceDevice == null)
		{
			DebugOutput.log(ClusterCmx.debugSubsystem, 
				0, "ClusterCMX.initializeResource: Bad device returned, CMX not started");
			return;
		}

		try
		{
			// The contextId is the table key; processEvents reads it back from each DcReply to
			// find the instance.
			subscribeId = Dc.dataCollector.subscribe(eventId, contextId, requestType, resourceDevice, asnNumber, pollingInterval);
		}
		catch(DcSyntaxErrorException e)
		{
			e.printStackTrace();
		}

		// After a syntax error subscribeId still holds its initial 0, and 0 is what gets stored.
		resInst.setSubscriptionId(subscribeId);
	}

	public int getCmxType()
	{
		return cmxType;
	}

	public String getCmxName()
	{
		return cmxName;
	}

	public CmxPropertiesInterface getCmxProperties()
	{
		return prop;
	}
	
	/**
	 * These overloads format either the current time or a given date through the same helper, some
	 * with a locale.
	 */
	public static final String getCurrentTimeDate()
	{
		GregorianCalendar gc = new GregorianCalendar();
		return  getNimbusDateAndTimeFormat(gc.getTime());
	}
	
	public static final String getCurrentTimeDate(GregorianCalendar x)
	{
		return getNimbusDateAndTimeFormat(x.getTime()); 
	}
	public static final String getCurrentTimeDate(GregorianCalendar x, Locale locale)
	{
		return getNimbusDateAndTimeFormat(x.getTime(),locale); 
	}
	public static final String getCurrentTimeDate(Date x)
	{
		return getNimbusDateAndTimeFormat(x); 
	}
	public static final String getCurrentTimeDate(Date x, Locale locale)
	{
		return getNimbusDateAndTimeFormat(x,locale); 
	}
	
	public static String getNimbusDateAndTimeFormat(Date theDate)
	{
       MxDateAndTime nimbusDT = new MxDateAndTime();
		nimbusDT.setDate(theDate);
		// The result always starts with one space, added by the concatenation.
		return " "+ nimbusDT.getDateTimeStringSIMFormat();
	}
	public static String getNimbusDateAndTimeFormat(Date theDate, Locale locale)
	{
      MxDateAndTime nimbusDT = new MxDateAndTime(locale);
		nimbusDT.setDate(theDate);
		return " "+ nimbusDT.getDateTimeStringSIMFormat();
	}

	
}
