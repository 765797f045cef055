/*
 * Identifies one node, then adds it to the node store, merges it into a node already stored, or
 * updates the stored copy. run() reloads the node, pings it and hands it to an
 * IdentifierCoordinator for plug-in identification. A pending node then goes through the discovery
 * filter. Duplicates are resolved by identifier while holding a lock on OTHER_HOST_NAME, and the
 * node is then added or modified. Child nodes found during identification are added, and the
 * discovery event gets its reply. A node that answered ping also goes through license gathering, a
 * trust check, a limited data collection and the association handlers. Progress goes to an
 * MxTargetStatus through appendMxTargetStatusOutput and updateCurrentTargetStatus, and step
 * timings feed the HTML rows from getStatus. The setters must be called before run(), and clear()
 * drops per-run references so one instance can be reused.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.GenericReplyEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.controllers.DiscoveryController;
import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodePinger;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlPersistenceException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.taskmanager.MxAutomationJobIfc;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCCategories;
import com.hp.mx.core.tools.datacollection.DcCoordinator;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;
import com.hp.mx.core.tools.discovery.DiscoveryDoneJMSMessageBody;
import com.hp.mx.core.tools.discovery.DiscoveryEventData;
import com.hp.mx.core.tools.discovery.DiscoveryJMSPublisher;
import com.hp.mx.core.tools.discovery.DiscoverySystemResolver;
import com.hp.mx.core.tools.licensing.GatherLicenseData;
import com.hp.mx.core.tools.swmaintenance.SWDeploymentDcComp;
import com.hp.mx.core.tools.wakeonlan.RmWakerDcComp;
import com.hp.mx.core.utilities.UniqueIdentifierUtility;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.lm.lmBean;
import com.hp.mx.security.DetermineTrustStatus;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxGetHostName;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 *  Runnable that identifies a single device and adds or updates it in the database.
 */
public class DeviceIdentifyThread implements Runnable
{
	/**
	 * Used both as the client attribute key that holds a node's other host names and as the
	 * monitor for the blocks that rename nodes or change host names. String literals are interned,
	 * so every instance of this class, and any other code synchronizing on the same literal,
	 * shares this one lock.
	 */
	private static final String OTHER_HOST_NAME = "OtherHostName";
	/**
	 * run() replaces this with a fresh read-only copy from the controller, and again with the
	 * resolved node when a merge happens, so later steps work on whichever node survived.
	 */
	private MxNode myDevice;
	/**
	 * Supplies the snooze-time check that lets run() skip an unpollable stored node, and is handed
	 * on to the identifier coordinator.
	 */
	private MxNode mySourceNodeData = null;
	/**
	 * Its discovery source ("Ping", "Manual" and so on) decides whether the discovery filter
	 * applies and whether the resolver is put in auto-discovery mode.
	 */
	private DiscoveryEventData mySourceOfDiscoveryRequest = null;
	/**
	 * Returned by getErrorCode and logged when run ends; clear() sets it back to 0.
	 */
	private int errorOcurred = 0;
	private int operationId = 0;
	/**
	 * When true, run() bypasses the identifier coordinator, and doesDevicePassFilter leaves out
	 * its "OnlyHp" and "OnlyMgmt" checks because no identification data was gathered.
	 */
	private boolean mySkipIdentifers = false;
	/**
	 * Event answered by sendDiscoveryResponseIfNeeded; when null, neither a reply event nor a done
	 * message is sent.
	 */
	private AutomationEvent myDiscEvent = null;
	/**
	 * Short label for the current step, shown in the first column of getStatus, so a stuck
	 * instance shows where it stopped, for example "Check Filter" or "Run assoc".
	 */
	String myDbgStr = "?";
	
	/**
	 * Each st*Time field holds the start time in milliseconds while its step runs and is set back
	 * to 0 afterwards. getStatus shows live elapsed time when the start is non-zero, and otherwise
	 * the total divided by cnt as an average. startTime and totAllTime cover the whole run.
	 */
	long startTime = 0, totAllTime = 0;
	long stDcTime = 0, totDcTime = 0;
	long stAssocTime = 0, totAssocTime = 0;
	long stLicTime = 0, totLicTime = 0;
	long stTrustTime = 0, totTrustTime = 0;
	/**
	 * Number of runs that reached the finally block of run(); divisor for every average in
	 * getStatus. Example: totAllTime 9000 after cnt 3 shows 3000. Returns taken before that try
	 * block do not increase it.
	 */
	long cnt;
	
	/**
	 * Created once per instance and fed fresh inputs on each run; run() clears it on its
	 * identification exit paths.
	 */
	private IdentifierCoordinator myIdCoordinator;
	
	private MxRunnableTask myCurrentTask;
	private MxJob myJob;
	private MxTargetStatus myJobTargetStatus;
	/**
	 * Static and looked up lazily the first time a pollable pending node is added, then shared by
	 * all instances.
	 */
	public static DeviceStatusSource statusSrcPING = null;
	/**
	 * Built on the first getSimpleDcAttributes call with the class id of the "Identification
	 * Supplement" category and reused afterwards; clear() keeps it.
	 */
	private Vector myDcCategoryList = null;

	private static DebugSubsystem myDebug = new DebugSubsystem(DeviceIdentifyThread.class, "The identification tool debugs ");
	
	/**
	 * Label given to the constructor, passed to the coordinator and shown at the start of each
	 * status row.
	 */
	private String myThreadId;
	
	/**
	 * Utility to obtain the unique id for a system.
	 */	
	private UniqueIdentifierUtility myUniqueIdentUtil = new UniqueIdentifierUtility();
	
	/**
	 * Uses an empty id and the calling thread's thread group for the coordinator.
	 */
	public DeviceIdentifyThread()
	{
		this("", Thread.currentThread().getThreadGroup());
	}
	
	/**
	 * The coordinator gets the same id and thread group, so its status cells line up with this
	 * instance's row.
	 */
	public DeviceIdentifyThread(String ID, ThreadGroup parentThreadGroup)
	{
		myThreadId = ID;
		myIdCoordinator = new IdentifierCoordinator(myThreadId, parentThreadGroup);
	}
	
	/**
	 * Task handed on to the coordinator at the next run.
	 */
	protected void setRunnableTaskObject(MxRunnableTask curTask)
	{
		this.myCurrentTask = curTask;
	}
	
	/**
	 * Job that receives target-status updates; while it is null, appendMxTargetStatusOutput and
	 * updateCurrentTargetStatus do nothing.
	 */
	protected void setJob(MxJob theJob)
	{
		this.myJob = theJob;
	}
	
	/**
	 * Status object that run() moves through RUNNING, SKIPPED, FAILED or COMPLETE; null means no
	 * job progress is recorded.
	 */
	protected void setTargetStatus(MxTargetStatus jobTargetStatus)
	{
		this.myJobTargetStatus = jobTargetStatus;
	}
	
	protected MxTargetStatus getTargetStatus()
	{
		return(this.myJobTargetStatus);
	}
	
	/**
	* Sets the node to be identified.
	*/
	public void setDevice(MxNode d)
	{
		myDevice = d;
	}
	
	/**
	* Gets the node to be identified.
	*/
	public MxNode getDevice()
	{
		return(myDevice);
	}
	
	/**
	* Sets the source node data of the discovery request.
	*/
	public void setSourceNodeData(MxNode srcNode)
	{
		mySourceNodeData = srcNode;
	}
	
	/**
	* Sets the source from where discovery request is initiated.
	*/
	public void setSourceDiscoveryRequest(DiscoveryEventData srcReq)
	{
		mySourceOfDiscoveryRequest = srcReq;
	}
	
	/**
	* Gets the source from where discovery request is initiated.
	*/
	public DiscoveryEventData getSourceOfDiscoveryRequest()
	{
		return(mySourceOfDiscoveryRequest);
	}
	
	/**
	* Sets the discovery event to reply to when done.
	*/
	public void setDiscoveryEvent(AutomationEvent discEvent)
	{
		this.myDiscEvent = discEvent;
	}

	/**
	* Set the run identification tools state.
	*/
	public void setSkipIdentificationPlugis(boolean skipId)
	{
		mySkipIdentifers  = skipId;
	}
	
	/**
	 * Simple cleanup, i.e. release references
	 */
	public void clear()
	{
		myDebug.fine(" device identifythread is cleared");
		myDevice = null;
		mySourceNodeData = null;
		mySourceOfDiscoveryRequest = null;
		myCurrentTask = null;
		myJobTargetStatus = null;
		mySkipIdentifers = false;
		myJob = null;
		myDiscEvent = null;
		errorOcurred = 0;
		operationId = 0;
	}
	
	/**
	 * Stored and returned only; nothing in this class reads it.
	 */
	public void setOpId(int opId)
	{
		this.operationId = opId;
	}
	
	public int getOpId()
	{
		return this.operationId;
	}
	
	/**
	 * The coordinator adds its own header cells between "Tot avg" and "License", matching where
	 * getStatus inserts the coordinator's row cells, so header and rows keep the same column
	 * order.
	 */
	public void getStatusHdr(StringBuffer sb)
	{
		sb.append("<tr><td>Thread ID</td><td>device</td><td>cur time (ms)</td><td>Tot avg</td>");
		myIdCoordinator.getStatusHdr(sb);
		sb.append("<td>License</td><td>trust</td>"
				+ "<td>DC time</td><td>Assoc time</td></tr>");
	}

	/**
	 * A row holds the id and step label, the device cell, the elapsed time, the average total, the
	 * coordinator's cells, and then license, trust, data collection and association cells. The
	 * cell count matches getStatusHdr on every branch, including the two cells written when no
	 * device is set.
	 */
	public void getStatus(StringBuffer sb)
	{
		sb.append("<tr><td>" + myThreadId + " "+myDbgStr+"</td>");
		if (myDevice == null)
		{
			sb.append("<td>no node </td>");
			sb.append("<td>not running</td>");
		}
		else
		{
			sb.append("<td>" + myDevice.getDebugString() + "</td>");
			// startTime is non-zero only between the start of run() and its finally block, so an
			// idle instance shows "not running".
			if (startTime != 0)
			{
				sb.append("<td><span style='color:blue; font-weight:bold;'>"+(System.currentTimeMillis() - startTime)+"</span></td>");
			}
			else
			{
				sb.append("<td>not running</td>");
			}
		}
		// Average over completed runs, for example 4500 ms over 3 runs shows 1500.
		if (cnt > 0)
		{
			sb.append("<td>");
			sb.append(totAllTime/cnt);
			sb.append("</td>");
		}
		else
		{
			sb.append("<td>");
			sb.append("</td>");
		}
		myIdCoordinator.getStatus(sb);
		
		// Before any run has finished, cnt is 0, so four empty cells keep the column count; this
		// also means live step times are hidden during an instance's first run.
		if (cnt > 0)
		{
			sb.append("<td>");
			// A non-zero start means the step is running now, so elapsed time is shown in bold
			// blue instead of the average.
			if (stLicTime > 0)
			{
				sb.append("<span style='color:blue; font-weight:bold;'>");
				sb.append(System.currentTimeMillis() - stLicTime);
				sb.append("</span>");
			}
			else
			{
				sb.append(totLicTime/cnt);
				sb.append(" (avg)");
			}
			sb.append("</td>");
			sb.append("<td>");
			if (stTrustTime > 0)
			{
				sb.append("<span style='color:blue; font-weight:bold;'>");
				sb.append(System.currentTimeMillis() - stTrustTime);
				sb.append("</span>");
			}
			else
			{
				sb.append(totTrustTime/cnt);
				sb.append(" (avg)");
			}
			sb.append("</td>");
			sb.append("<td>");
			if (stDcTime > 0)
			{
				sb.append("<span style='color:blue; font-weight:bold;'>");
				sb.append(System.currentTimeMillis() - stDcTime);
				sb.append("</span>");
			}
			else
			{
				sb.append(totDcTime/cnt);
				sb.append(" (avg)");
			}
			sb.append("</td>");
			sb.append("<td>");
			if (stAssocTime  > 0)
			{
				sb.append("<span style='color:blue; font-weight:bold;'>");
				sb.append(System.currentTimeMillis() - stAssocTime );
				sb.append("</span>");
			}
			else
			{
				sb.append(totAssocTime/cnt);
				sb.append(" (avg)");
			}
			sb.append("</td>");
		}
		else
		{
			sb.append("<td>");
			sb.append("</td>");
			sb.append("<td>");
			sb.append("</td>");
			sb.append("<td>");
			sb.append("</td>");
			sb.append("<td>");
			sb.append("</td>");
		}
			
		sb.append("</tr>");
	}

	public int getErrorCode()
	{
		return this.errorOcurred;
	}
	
	/**
	* Identifies the device and adds it to, or updates it in, the database.
	*/
	public void run()
	{
	   myDebug.fine(" <<<--- device identifythread started running... --->>>");
	   // Set first so getStatus shows a live elapsed time while this run is in progress.
	   this.startTime = System.currentTimeMillis();
	   boolean respondedToPing = true;
	   myDbgStr = "started ";

	   
	   int pingRespond = 0;
	   // Marked RUNNING before any lookup so the job shows activity even when the node turns out
	   // to be missing.
	   if(myJobTargetStatus != null)
	   {
		   myJobTargetStatus.setState(MxTargetState_t.RUNNING);
           updateCurrentTargetStatus(myJobTargetStatus);
	   }
	   
	   // A null or already deleted node skips identification entirely and goes to the final else
	   // branch, which marks the target FAILED and still replies to the requester.
	   if ((myDevice != null) && (!(myDevice.isDeviceDeleted())))
	   {
	       // get the latest version of myDevice object from cache/db before do identification
	       try
	       {
			// Replaces the object given to setDevice with the latest read-only copy by object id,
			// so identification sees the current stored or cached state.
			MxNodeController theDefaultController = MxNodeController.getDefaultControllerNoEx();
			myDevice = theDefaultController.getReadOnlyNodeObject(myDevice.getObjectID());
			myDebug.fine(" >>> DeviceIdentyThread: Found MxNode [" + myDevice.getName().toString() + "] in cache/db ");
	       }
	       catch(MxUndefinedNodeException ex)
	       {
		      // the node is not in cache/db (yet); give up on this identification
			 sendDiscoveryResponseIfNeeded();
		 	 // The assignment above did not complete, so this message still names the node object
		 	 // handed to setDevice.
		 	 myDebug.error("??? DeviceIdentyThread: Failed to find MxNode [" + myDevice.getName().toString() + "] in cache " + ex.getMessage());
			 // This return comes before the timed try block, so cnt and totAllTime are not updated
			 // for this run.
			 return;
		  }    

		  // All four conditions must hold: the node is marked not pollable, it is already in the
		  // store, source data was given, and that source's actual snooze time is unset. A pending
		  // node, or a call without source data, is identified even if it is not pollable.
		  if (myDevice.canDeviceBePolled() != true &&  
				myDevice.isDeviceInDB() && 
				mySourceNodeData != null && 
				mySourceNodeData.getActualSnoozeTime() == MxNode.SNOOZE_TIME_UNSET)
		  {
		      // set it as skip because it asked to stop
		      if(myJobTargetStatus != null)
		      {
		         myJobTargetStatus.setState(MxTargetState_t.SKIPPED);
		         updateCurrentTargetStatus(myJobTargetStatus);
		      }
		      myDbgStr = "no poll ";
		      sendDiscoveryResponseIfNeeded();
		      myDebug.fine("Node not identified, marked as not pollable " + myDevice.getKey());
		      return;
		  }
	      
		  try
		  {
		     // A null working address means ping is not attempted and the node is treated as not
		     // responding.
		     String address = myDevice.getWorkingAddress();
		     
		     myDebug.important("Identification: Started Working address for " + myDevice.getDeviceNameStandard() + " ip " + address);
			 if (address == null)
			 {
				 respondedToPing = false;
				 myDebug.important("  <<<<<<<<<====IP address is null = " + pingRespond + ", for dev=" + myDevice.getDeviceNameStandard() + " ====>>>>>>> ");
			 }
			 else
			 {	pingRespond = NodePinger.PingDetail(myDevice);
				respondedToPing = isDeviceRespondedToPing(myDevice, address, pingRespond);
				myDebug.important("  <<<<<<<<<====Node Reachable state = " + pingRespond + ", for dev=" + myDevice.getDeviceNameStandard() + " ====>>>>>>> ");
			 }
				
			 //Create the IdentificationDataObject
			 DeviceIdentificationData theIdInfoData = new DeviceIdentificationData();
			 myDebug.important(" ===> new DeviceIdentificationData is created " + myDevice.getDeviceNameStandard());
			
			 // All inputs, including this instance through setIdThread, must be set on the
			 // coordinator before startIdentification runs the plug-ins.
			 if (!mySkipIdentifers)
             {
				 appendMxTargetStatusOutput(getTargetStatus(), "startId", null);
				 myDbgStr = "Run Id coordinator";

				 myIdCoordinator.setDevice(myDevice);
				 myIdCoordinator.setSourceNodeData(mySourceNodeData);
				 myIdCoordinator.setDeviceResponding(respondedToPing);
				 myIdCoordinator.setRunnableTaskObject(myCurrentTask);
				 myIdCoordinator.setDiscoveryRequestSource(mySourceOfDiscoveryRequest);
				 myIdCoordinator.setIdStateData(theIdInfoData);
				 myIdCoordinator.setIdThread(this);
				
                // start identification plugins
				 myDebug.fine("<<<<<<------ Starting Identification plug-ins for dev=" + myDevice.getDeviceNameStandard() + "------>>>>>>");
				 myIdCoordinator.startIdentification();

				 // Identification can leave the node marked deleted. The run then stops with
				 // FAILED, replies and clears the coordinator; because the return sits inside the
				 // try, the finally block still records timing.
				 if (myDevice.isDeviceDeleted())
				 {
	                 if(myJobTargetStatus != null)
	                 {
	            	    myJobTargetStatus.setState(MxTargetState_t.FAILED);
	                 }
	                 myDbgStr = "done";
	                 sendDiscoveryResponseIfNeeded();
	                 myIdCoordinator.clear();
	                 return;
				 }
		   	 }
			 else
			 {
				 myDbgStr = "Skip Id coordinator";
			 }
			 
			 myDbgStr = "Check Filter";
			 // Only a pending node, one not yet stored, is checked against the discovery filter; a
			 // stored node always goes on to resolution.
			 if (myDevice.isDevicePending() == true)
			 {
                // check if the Discovery Filter allows this device to be identified
    	         boolean passesFilter = doesDevicePassFilter(theIdInfoData);
    	         // A rejected pending node is deleted through the controller, the target is marked
    	         // FAILED and the requester still gets its reply before the run returns.
    	         if (!passesFilter)
    	         {
					 appendMxTargetStatusOutput(getTargetStatus(), "failFilt", null);

					 myDebug.important(" Device did not match the discovery filter " + myDevice);
                     MxNodeController theDefaultController = MxNodeController.getDefaultControllerNoEx();
                     theDefaultController.deleteNode(new MxCoreTransaction(), myDevice);
                     
	                 if(myJobTargetStatus != null)
	                 {
	            	    myJobTargetStatus.setState(MxTargetState_t.FAILED);
	            	    updateCurrentTargetStatus(myJobTargetStatus);
	                 }
	                 sendDiscoveryResponseIfNeeded();
	                 myIdCoordinator.clear();
	                 return;
    	         }
			 }

			 myDebug.fine("<<<<------------Resolve node for dev=" + myDevice.getDeviceNameStandard() + " - check for duplicates -------->>>>");
			 myDbgStr = "Resolve node - check for duplicates";
			 
			 // checking device is virtual
			 boolean devVirtual = isDeviceVirtual(myDevice);
			 List uniqIdList = myIdCoordinator.getUniqueIdentifiers();
			 String agentIdStr = null;
			 // The coordinator's identifiers are inserted at the front of the agent UUID list in
			 // their own order, ahead of anything the plug-ins already placed there, before the
			 // resolver reads it.
			 theIdInfoData.getAgentUUIDList().addAll(0, uniqIdList);

		     // handleSGPackageFailOverForHPVMGuest locks the same object. It is called from inside
		     // this block through checkNodeExitenceAndSGPackageOnHPVM, and Java monitors are
		     // reentrant, so that nested lock does not block.
		     synchronized(OTHER_HOST_NAME)//We may do modifications to the OtherHostName attribute of the nodes below.
		     {
		    	 if (devVirtual == false)
		    	 {
		    		 //handle the app-failover (HP-UX) with IP Address mismatch
		    		 String isDistributed = myDevice.getClientAttribute("IsDistributed");
		    		 
					List subTypeList = myDevice.getDeviceSubTypes();
		    		
					
					// A stored, distributed guest with a non-empty unique identifier and the
					// HPVMGUEST subtype takes the package failover path instead of the resolver.
					// It passes false so the node is not queued for rediscovery.
					if((!myDevice.isDevicePending())&&(isDistributed != null) &&(isDistributed.equals("true")) && (!myDevice.getUniqueIdentifier().equals(""))&&(subTypeList != null)&&(subTypeList.contains(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString())))
			    	{
		    		 		checkNodeExitenceAndSGPackageOnHPVM(myDevice, false);
			    	}
		    		else
		    		{
		    			MxNode resolvedNode = null;
		    			// call resolver to figure an active device to keep
		    			try
		    			{
		    				// When the request came from the "Ping" source the resolver is
		    				// switched to auto-discovery mode before resolving by identifiers.
		    				DiscoverySystemResolver resolver = new DiscoverySystemResolver(myDevice);
		    				if(mySourceOfDiscoveryRequest != null)
		    				{
			    		    	String discSource = mySourceOfDiscoveryRequest.getDiscoverySource();
			    		    	if (discSource.equals("Ping"))
			    		    		resolver.setIsAutoDiscovery();
		    				}
		    				resolvedNode  = resolver.resolveByIdentifiers(myDevice, theIdInfoData);
		    			}
		    			catch (Throwable ex)
		    			{
		    				// Any Throwable from the resolver is logged and resolvedNode stays
		    				// null, so the run continues with the node as discovered.
		    				myDebug.panic(ex);
		    			}	 
		    			 
	    				// merge data to the existing node
		    			if (resolvedNode != null && myDevice.getKey() != resolvedNode.getKey())
		    			{
		    				 myDebug.fine("using node from resolver, will merge data " +  resolvedNode.getDebugString());
		    				 doNodeMerge(resolvedNode);
		    				 if (myDevice.isDevicePending())
		    				 {
		    					 myDebug.fine("Also remove source node as it was merged to existing. " + myDevice.getDebugString());
		    					 MxNodeController theDefaultController = MxNodeController.getDefaultControllerNoEx();
			    				 theDefaultController.deleteNode(new MxCoreTransaction(), myDevice);
		    				 }
		    				 
		    				 myDevice = resolvedNode;
		    			}
    				}
			     }
		    	 else
		    	 {
		    		 myDebug.fine("  ---- >>> device is virtual, no need to do merge - by UUID that is");
		    	 }
		    	 
		    	 // let's check resolver and the possibly replaced node here - again
		    	 if (myDevice.isDevicePending())
		    	 {
		    		 // still pending, so the device was not merged into an existing node

 					 appendMxTargetStatusOutput(getTargetStatus(), "passFilt", null);

					 myDebug.fine(" Device passes the discovery filter, will add " + myDevice);
		    		 
		             try
		             {
		                // If the current device passes the filter, then add it to our Master Node Tree.
						MxNodeController theDefaultController = MxNodeController.getDefaultControllerNoEx();
					    theDefaultController.addNode(new MxCoreTransaction(), myDevice);
					    // Only pollable nodes get an initial status row. The ping status source is
					    // set to NORMAL unless the ping code was PING_NO_RESP, in which case no
					    // ping value is stored and the later steps are skipped.
					    if (myDevice.canDeviceBePolled())
						{
							// mark status at the time it is added to the database in pending state
							NodeStatus nodeStatus  = new NodeStatus(myDevice.getDeviceKey());
							// Lazy lookup of the shared static; each later add reuses the cached
							// source.
							if (statusSrcPING == null)
						     statusSrcPING = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.PingStatus");
							if(pingRespond ==  NodePinger.PING_NO_RESP)
							{
								myDebug.important("  <<<<<<<<<????????Ping Not Respond, Identification: " + myDevice.getDeviceNameStandard() + " could not ping device ????????>>>>>>> ");
								respondedToPing = false;
							}
							else
							{
								nodeStatus.getStatusValues().put(statusSrcPING,DeviceStatusType.NORMAL);
							}
							NodeStatusManager.getDefaultManager().add(nodeStatus);

							myDebug.fine("<<<<------------dev=" + myDevice.getDeviceNameStandard() + " is added to db sucessfully -------->>>>");
						}
		             }
		             catch (MxException ex)
	    		     {
	    	             // A failed add is only logged; the run still replies, adds child nodes
	    	             // and runs the later steps on the unsaved node.
	    	             myDebug.exception(ex);
    	             }
		    	 }
		    	 else
		    	 {
		    	    MxNodeController theDefaultController = MxNodeController.getDefaultControllerNoEx();
		    	    theDefaultController.modifyNode(new MxCoreTransaction(), myDevice , false);
		    	 }
		     }// synchronized(OTHER_HOST_NAME)
		     
             // add the extra devices found during identification
	  		 myDbgStr = "add extra nodes discovered during identification";
             myDebug.fine("      ---> add extra nodes discovered during identification?");
			 // Adds and queues the child nodes the plug-ins reported, but only for NPAR, VPAR or
			 // HPVMHOST parents.
			 addListOfMxNodes(theIdInfoData);
			 
			 // send the discovery response back to the requester
			 myDbgStr = "send disc msg";
             myDebug.fine("      ---> send discovery message");
			 // The reply is sent before license, trust, data collection and associations, so a
			 // requester waiting for the add is released once the node is stored.
			 sendDiscoveryResponseIfNeeded();
			 myIdCoordinator.clear();
			 myDebug.fine("<<<<------------ Identification Coordinator was cleared for dev=" + myDevice.getDeviceNameStandard() +" -------->>>>");
			 // License, trust, simple data collection and associations run only when the node
			 // answered ping.
			 if(respondedToPing)
			 {
				 //Try to get license data if it is not filled up
			 	 
				 appendMxTargetStatusOutput(getTargetStatus(), "licMgr", null);
				 // stLicTime is non-zero only while the license gathering runs, which getStatus
				 // uses to show live elapsed time.
				 stLicTime = System.currentTimeMillis();
				 myDbgStr = "get license data";
		 		 GatherLicenseData licGetter = new GatherLicenseData();
		 		 licGetter.run(myDevice); //whatever found, must set in myDevice
		 		 totLicTime += (System.currentTimeMillis() - stLicTime);
		 		 stLicTime = 0;
			 
		         // check if this device should be trusted
				 stTrustTime = System.currentTimeMillis();
				 myDbgStr = "check trust";
		         // The trust result is written to the job output as "smhTrusted" or
		         // "smhNotTrusted" and is not otherwise used here.
		         boolean trusted = DetermineTrustStatus.makeTrustRequest(myDevice);
		         totTrustTime += (System.currentTimeMillis() - stTrustTime);
		         if (trusted)
		         {
					 appendMxTargetStatusOutput(getTargetStatus(), "smhTrusted", null);
	             }
		         else
		         {
					 appendMxTargetStatusOutput(getTargetStatus(), "smhNotTrusted", null);
		         }
		         stTrustTime = 0;
		         
		         // collect the simple data (serial number, product id)
				 appendMxTargetStatusOutput(getTargetStatus(), "limitedDc", null);
		         myDbgStr = "start gettting simple DC data";
				 // Also marks stDcTime so getStatus can show the data collection step as it runs.
				 getSimpleDcAttributes(myDevice, theIdInfoData);
                 myDbgStr = "done getting simple DC data";

				 appendMxTargetStatusOutput(getTargetStatus(), "sysRelationship", null);
				 myDbgStr = "Run assoc";
		         
                 // Do Association Handlers
                 doNodeAssociations(myDevice, theIdInfoData);
                 myDbgStr = "Done assoc";
			 }
			 else
			 {
		    	 myDebug.fine("  <<<???? Ping does not respond; no association is done. ???>>>");
                 // With a job present, a node that did not answer is marked FAILED only when no
                 // management path already manages its GUID, so a node that is already managed is
                 // not failed for one missed ping.
                 if (myJobTargetStatus != null)
			     {
			       try 
			       {
	        		  MxCoreTransaction tx = new MxCoreTransaction();
	        		  List existingMros = MpoController.getDefaultController().getListofManagementPathsManaging(tx, myDevice.getGUID());
	        		  //we need to check if this node is already exists in MX database before marking failed to manage
	        		  if(existingMros.size() == 0)
	        		  {
	        		    myJobTargetStatus.setState(MxTargetState_t.FAILED);
						appendMxTargetStatusOutput(getTargetStatus(), "nopingresp", null);
        		      }
			       } 
			       catch(Exception e) 
			       {
                     // Lookup failures are logged and leave the target state unchanged.
                     myDebug.panic(e);
		           }
			     }				 
			 }
			 // Runs whether or not the node answered ping: a "Switch" node always gets SW_SWITCH
			 // for the software status source.
			 if (myDevice.getDeviceType().equals("Switch"))
			 {
				NodeStatus nodeStatus = new NodeStatus(myDevice.getDeviceKey());
				nodeStatus.setDeviceKey(myDevice.getDeviceKey());
				nodeStatus.getStatusValues().put(SWDeploymentDcComp.SWStatusSource, DeviceStatusType.SW_SWITCH);
				try {
					NodeStatusManager.getDefaultManager().update(nodeStatus);
				} catch (NodeStatusPersistenceException nspe) {
					myDebug.error("DeviceIdentifyThread. error updating status " + nspe);
				}
			 }
			 
			 myDbgStr = "Done ID  ";

			 // COMPLETE is set only when no terminal state, such as the FAILED set for a missed
			 // ping, was reached earlier; "done" is appended in either case.
			 if (myJobTargetStatus != null && myJobTargetStatus.isTerminal() == false)
			 {
				myJobTargetStatus.setState(MxTargetState_t.COMPLETE);
				updateCurrentTargetStatus(myJobTargetStatus);
			 }
			 appendMxTargetStatusOutput(getTargetStatus(), "done", null);
		  }
		  catch(Exception exc)
		  {
			  // An exception leaves the target state as it was and sends no discovery reply; only
			  // the step label and the logs record it.
			  myDbgStr = "Exception in ID  " + exc;				  
			  myDebug.panic("EXCEPTION in Identification Thread " + exc);
			  myDebug.exception(exc);
		  }
		  finally
		  {
			  // Runs for every path that entered the try, including the early returns for a
			  // deleted or filtered node, and adds this run to the averages.
			  long endTime = System.currentTimeMillis();
			  long totalTime = endTime - startTime;
			  totAllTime += totalTime;
			  startTime = 0;
			  cnt++;
			  myDebug.fine("Identification: Done with "+ myDevice.getDeviceNameStandard() + " in " + totalTime + " milli seconds " + "error ocurred " + this.errorOcurred);
		  }
	   }
	   else
	   {
           // Reached when no node was set or the node was already deleted before the run.
           if(myJobTargetStatus != null)
           {
          	  myJobTargetStatus.setState(MxTargetState_t.FAILED);
         	  updateCurrentTargetStatus(myJobTargetStatus);
           }
           myDbgStr = "fail ";
           sendDiscoveryResponseIfNeeded();
		   myDebug.fine("Node not identified, marked deleted " + myDevice.getKey());
	   }
	}

	 /**
	 * Rename the old object(node) with new name
	 * @param newName node object's new name
	 * @param deviceObj old node object to be renamed
	 **/
	private void renameAndModify(String newName, MxNode deviceObj)
	{
		// The clone is taken before any change so origNode keeps the old name; the controller
		// needs both the old and the new object to rename.
		assert(deviceObj != null);
		boolean changed = false;
		MxNode origNode = (MxNode) deviceObj.clone();
		myDebug.fine(" old device object " + deviceObj.getDebugString() + " may be renamed to " + newName);
		try
		{
			// A name the node rejects is only logged, and the rename below still goes ahead with
			// the name unchanged.
			String tmpName = deviceObj.getDeviceName();
			deviceObj.setDefaultsMask(false, 1073741824);
			deviceObj.setDeviceName(newName);
			myDebug.fine("Current name (TMPNAME) was " + tmpName + " and now it is " + newName 
			                                   + ", hostname=" + deviceObj.getHostName());
		}
		catch(MxInvalidNodeNameException ex)
		{
			myDebug.exception(ex);
		}
		 
		try
		{
			MxNodeController theDefaultController = MxNodeController.getDefaultControllerNoEx();
			// After the rename, license data is reconciled from the old object to the renamed one.
			// Each controller exception is logged separately, and a failed rename skips the
			// license step.
			theDefaultController.renameNode(new MxCoreTransaction(), origNode, deviceObj);
    		
            // Merge license information
            lmBean licenseBean = new lmBean();
            licenseBean.lmReconcile(origNode, deviceObj);
		}
		catch (MxNodeIsNotLockedException ex)
		{
			myDebug.exception(ex);
		}
		catch (MxObjectPersistenceException ex)
		{
			myDebug.exception(ex);
		}
		catch (MxUndefinedNodeException ex)
		{
			myDebug.exception(ex);
		}
		catch (MxInvalidNodeOperationException ex)
		{
			myDebug.exception(ex);
		}
		catch (MxDuplicateNodeException ex)
		{
			myDebug.exception(ex);
		}
		catch (MxInvalidTransactionException ex)
		{
			myDebug.exception(ex);
		}
	}	
    /**
     * Responds to a discovery event after adding the "myDevice" device.
     */
    private void sendDiscoveryResponseIfNeeded()
    {
        // run() calls this on its exit paths except the exception path. Nothing is sent without an
        // event or when the event's data is not DiscoveryEventData.
        if (myDiscEvent != null)
        {
     	   	GenericEvent tmpEv = (GenericEvent)myDiscEvent;
     	   	if(tmpEv.getData() instanceof DiscoveryEventData)
     	   	{
     	  	
				DiscoveryEventData srcData = (DiscoveryEventData)tmpEv.getData();
				// The reply event "core.discover.node.done" is fired only when the requester asked
				// to wait for the add.
				if(srcData.getWaitForAdd())
				{
                   AutomationEvent discResp = new GenericReplyEvent(this, "core.discover.node.done", myDiscEvent, null);			
                   InterconnectEngine.getDefaultEngine().fireEvent(discResp);
				}
				// send the jms message for the added node
				if(srcData.getAutoDiscoveryStatusObj() == null)
				{
					 List succesfullNodeIds = new ArrayList();
					 List failedNodeIds = new ArrayList();
					 
					 succesfullNodeIds.add(this.getDevice().getObjectID());
					 DiscoveryDoneJMSMessageBody jmsMsg = new DiscoveryDoneJMSMessageBody(succesfullNodeIds,failedNodeIds,false,"");
					 DiscoveryJMSPublisher.setAyncJMSDiscoveryDoneMsg(jmsMsg);
				}
     	   	}
        }
        else
        {
        	myDebug.fine("Identify without discovery event, must be ID task not discovery ");
        }
    }

	private void getSimpleDcAttributes(MxNode device, DeviceIdentificationData deviceIdInfo)
	{
		myDbgStr = "rm waker db";
		// stDcTime is non-zero only while this method runs, so getStatus shows the live time of
		// the step.
		stDcTime = System.currentTimeMillis();
		 myDebug.fine(" <<<<----Start Simple DC for dev=" + device.getDeviceNameStandard() + ", starttime=" + stDcTime + " --->>>> ");

		RmWakerDcComp rwdcc = new RmWakerDcComp();
		// Runs before the data collection.
		rwdcc.determineOutputState(device); // find out if this is an RM

		Vector simpleDcStorage   = new Vector();
		DcCoordinator theDc		 = new DcCoordinator();
		
		myDbgStr = "simple DC";
		// The category list is built once per instance and reused on later calls.
		if (myDcCategoryList == null)
		{
			DCCategories dcCat       = DCCategories.findCategoryByName("Identification Supplement");
			Integer dcCatId			 = new Integer(dcCat.getClassId());
			myDcCategoryList = new Vector(1);
			myDcCategoryList.addElement(dcCatId);
			myDebug.finest("Simple dc, id data -- setup for category " + dcCat.getClassName() + " (classId=" + dcCatId.intValue() + ")");
		}
		
		simpleDcStorage.clear();
		theDc.clear();
		theDc.setDevice(device);
		// Only the "Identification Supplement" category is collected, over SNMP, DMI and WBEM,
		// with no historical data, no reporting refresh and no CIM table updates. Responses go
		// into the local storage vector read below.
		theDc.setCollectSNMPDataState(true);
		theDc.setCollectDMIDataState(true);
		theDc.setCollectWBEMDataState(true);
		theDc.setCollectHistoricalDataState(false);
		theDc.setCategoryList(myDcCategoryList);
		theDc.setUserStorage(simpleDcStorage);
		theDc.setTellReportingToRefresh(false);
		theDc.setUpdateCimTables(false);
		theDc.run();
		
		myDebug.fine(" Got back from Simple dc, id data -- after run have " + simpleDcStorage.size());
		List errList = theDc.getMessageIDs();
		// Every message id from the collector is written to the job output; only when there are
		// none is "limitedDcDone" appended.
		if( errList != null && errList.size() != 0 )
		{
			Iterator iter = errList.iterator();
			while (iter.hasNext())
			{
				appendMxTargetStatusOutput(getTargetStatus(), (String)iter.next(), null);
			}
		}
		else
		{
		    appendMxTargetStatusOutput(getTargetStatus(), "limitedDcDone", null);
		}
		
		Iterator iter = simpleDcStorage.iterator();
		while (iter.hasNext())
		{
			Object obj                    = iter.next();
			PolledDataResponse respData   = (PolledDataResponse) obj;
			String idxStr                 = respData.getIndexString();
			String respondValStr          = respData.getParsedResponseString();
			// The per-item message is built only when the debug check passes, so normal runs skip
			// the string work.
			if (myDebug.check(40))
				myDebug.finer("Looking at item data " + respData.getPolledItem().getPollId() + " idx " + idxStr + " val " + respondValStr);
			// serial number poll items
			if ((respData.getPolledItem().getPollId() == 700 ||
				 respData.getPolledItem().getPollId() == 710 ||
				 respData.getPolledItem().getPollId() == 714)
				&&
				(respondValStr != null && respondValStr.trim().length() > 0))
			{
				if (deviceIdInfo.getSerialNumber() == null ||
						deviceIdInfo.getSerialNumber().trim().length() == 0)
				{
					deviceIdInfo.setSerialNumber(respondValStr);
					device.setSerialNumber(deviceIdInfo.getSerialNumber().trim());
				}
			}
			// product id poll item
			if (respData.getPolledItem().getPollId() == 715 && respondValStr != null)
			{
				device.setProductId(respondValStr.trim());
			}
	        // The modify runs inside the loop, once per response, so with no responses the node is
	        // not written here.
	        try
	        {
	           MxNodeController theDefaultController = MxNodeController.getDefaultControllerNoEx();
	           theDefaultController.modifyNode(new MxCoreTransaction(), device, false);
			}
	        catch (MxException ex)
	        {
				myDebug.exception(ex);
			}
		}
		// The total grows by this call's duration; the debug line prints the running total, not
		// the time of this call alone.
		totDcTime += (System.currentTimeMillis() - stDcTime);
		 myDebug.fine(" <<<<----Done Getting Simple DC for dev=" + device.getDeviceNameStandard()+ ", total DC time=" + totDcTime + " --->>>> ");
		 stDcTime  = 0;
	}

	protected void appendMxTargetStatusOutput( MxTargetStatus currentTargetStatus, String propId, String detail )
    {
       // Does nothing unless both a target status and a job exist, which is why a plain discovery
       // without a job only logs.
       if ((currentTargetStatus != null) && (myJob != null))
       {
          myDebug.finest("writing common MxTargetStatus log detail data {0}", propId);

          // Both the status and its output get exit code 0 whatever step is recorded; the step id
          // is appended before the detail, and either is skipped when null.
          currentTargetStatus.setExitCode(0);
          // add output info
          MxTargetOutput output = currentTargetStatus.getOutput();
          if(propId != null)
          {
              currentTargetStatus.appendToOutput(propId);
          }
          if(detail != null)
          {
              currentTargetStatus.appendToOutput(detail);
          }
          // set exit code
          output.setExitCode(0);
          
          updateCurrentTargetStatus(currentTargetStatus);
       }
       else
       { 
		  myDebug.finer("Cannot update target status for ID thread, no job or no target status - Discovery?");
       } 
    }
	
	/**
	 * A clone goes into the job's target list, and reportStatusChange hands another clone to the
	 * job interface.
	 */
	protected void updateCurrentTargetStatus( MxTargetStatus targetStatus )
    {
        // update target status in current running job and reflect it to the job entry obj in database
        if(myJob != null && targetStatus != null)
        {
           myJob.addTargetStatus((MxTargetStatus)targetStatus.clone());
           reportStatusChange(targetStatus);
        }
    }

	 private void reportStatusChange(MxTargetStatus targetStatus)
     {
      	try 
      	{
      		MxAutomationJobIfc myJobIfc;
			// The job interface is looked up by job id on each update.
			myJobIfc = (MxAutomationJobIfc)MxJobManager.getJobIfc(myJob.getJobID());
            myJobIfc.updateTargetStatus((MxTargetStatus)targetStatus.clone());
            // Once the job's own state is terminal, the job record is updated too.
            if (myJob.getState().isTerminal())
            {
            	// update the job status once the job is terminal
            	myJobIfc.updateJobStatus(myJob);
            }
        } 
	    catch (Exception ex) 
	    {
	    	myDebug.exception(ex);
        }
     }	
	 
	 /**
	  * Merges the newly discovered node into the stored node the resolver found.
	  */
	 private void doNodeMerge(MxNode foundNodeByUUID)
		{
			int foundNodeKey = foundNodeByUUID.getKey();
			int newNodeKey = myDevice.getKey();

	    	if (foundNodeKey != newNodeKey)
	    	{
	    		// discovered (pending) device is different from found node
	    		this.myDebug.fine("system {0} has been resolved via resolver, found in DB {1}, different ", myDevice.getDebugString(), foundNodeByUUID.getDebugString());
	    		// Copies myDevice's data, parent data included, into the found node, then moves
	    		// URLs and management paths from myDevice's key and GUID to it. Each transfer
	    		// catches its own exceptions, so a URL failure does not stop the path merge or the
	    		// license reconciliation.
	    		foundNodeByUUID.mergeNodeData(myDevice, /*mergeParentData*/true);
	    		
	    		String snmpSysName1 = myDevice.getClientAttribute("DsId");
    	    	
	    		// now transfer urls to existing system
	    		 try
	    		 {
	    			 NodeUrlManager manager = NodeUrlManager.getDefaultManager();
	    			 manager.mergeAllUrlsForNodeAtoNodeB(myDevice.getKey(), foundNodeByUUID.getKey());
	    			 myDebug.fine(" --> merged all url for node a to node b ");
	    		 }
	    		 catch (NodeUrlPersistenceException ex)
	    		 {
	    			 myDebug.exception(ex);
	    		 }
	    		// and transfer management paths
	    		try
	    		{
	    			MpoController.getDefaultController().mergeManagementPathsFromNodeAtoNodeB(myDevice.getGUID(), foundNodeByUUID.getGUID());
	    			myDebug.fine(" --> merged managed path objects from node a to node b ");
	    		} 
	    		catch (MxObjectPersistenceException ex) 
	    		{
	    			myDebug.exception(ex);
	    		} 
	    		catch (MxUndefinedNodeException ex) 
	    		{
	    			myDebug.exception(ex);
	    		}
	    		
	    		//---------------------------------------------------------------------------------------
	    		// transfer licenses, if any
	    		
	            // Merge license information
	            lmBean licenseBean = new lmBean();
	            // License data is reconciled from the discovered node to the found node.
	            licenseBean.lmReconcile(myDevice, foundNodeByUUID);
	            //--------------------------------------------------------------------------------------
      	    	
      	    	if (foundNodeByUUID.getSnoozeTime() == MxNode.SNOOZE_NEVER_POLL || foundNodeByUUID.getSnoozeTime() == MxNode.SNOOZE_UNDEPLOYED)
      	        {
      					// check if ip solved here
      	        	 if (foundNodeByUUID.getIPAddressCount() > 0)
      	        		 foundNodeByUUID.setSnoozeTime(0);
      	    	}
	    	}
		}
		
	 /**
	 * create & discover a list of mxnodes discovered via this node discovery
	 * @param devIDData identification data holding the nodes found via this node's discovery plugins
	 **/
	private void addListOfMxNodes(DeviceIdentificationData devIDData)
	{
		MxNode foundByNormUUID = null;
		String virtualNodeType = null;
		
		// Keys are node type names; the order of the types depends on the map behind
		// getMultiListOfNodes.
		Iterator<String> iter = ((AbstractMap) devIDData.getMultiListOfNodes()).keySet().iterator();
		boolean horizontalDiscForVMs = false;
		
		// Child nodes are only considered for a parent with the NPAR, VPAR or HPVMHOST subtype;
		// any other parent returns before the loop.
		if(myDevice.getDeviceSubTypes().contains(NodeSubTypeMapper.NPAR_SUBTYPE.toString()) || 
				myDevice.getDeviceSubTypes().contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString()) ||
				myDevice.getDeviceSubTypes().contains(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString()))
			horizontalDiscForVMs = true;
		else
		{
			myDebug.fine(" not the correct subtype for horizontal discovery");
			return;
		}
		
			while(iter.hasNext())
			{
				virtualNodeType = iter.next();
				myDebug.fine("    <<<<oooooo adding " + virtualNodeType + " oooooo>>>>");
				if (virtualNodeType.equalsIgnoreCase("hpvmguest"))
				{
					// Each supported type is gated by its own global setting. The default "NOT"
					// means a missing setting counts as disabled; only "checked", in any case,
					// enables the type.
					String hpvmguestDisc = GlobalSettings.getProperty("hpvmDisc_enabled_state", "NOT");
					if (!(hpvmguestDisc.equalsIgnoreCase("checked")))
					{
						myDebug.fine(" ---> the hpvmguest discovery check-box is not checked ");
						continue; // it is not selected
					}
				}
				else if (virtualNodeType.equalsIgnoreCase("npar"))
				{
					String nparDisc = GlobalSettings.getProperty("nparDisc_enabled_state", "NOT");
					if (!(nparDisc.equalsIgnoreCase("checked")))
					{
						myDebug.fine(" ---> the npar discovery check-box is not checked ");
						continue; // it is not selected
					}
				}
				else if (virtualNodeType.equalsIgnoreCase("vpar"))
				{
					String vparDisc = GlobalSettings.getProperty("vparDisc_enabled_state", "NOT");
					if (!(vparDisc.equalsIgnoreCase("checked")))
					{
						myDebug.fine(" ---> the vpar discovery check-box is not checked ");
						continue; // it is not selected
					}
				}
				else
				{
					// Types other than hpvmguest, npar and vpar are skipped.
					myDebug.fine("   ---> found list of nodes for virtualType=" + virtualNodeType + ", don't need to add them for bullwinkle");
					continue; // let's go for next
				}
				
				String parentName = myDevice.getNameString();
				ArrayList<MxNode> virtualNodeList = devIDData.getListOfNodesByType(virtualNodeType);
				// The type's list is locked while it is walked.
				synchronized(virtualNodeList)
				{
					String curUniqueIdent  ;
					for (MxNode aNode : virtualNodeList)
					{
						curUniqueIdent = aNode.getUniqueIdentifier();
						// false means either the node has no unique identifier, or a matching node
						// already exists and its failover was handled; in both cases it is not
						// added.
						boolean addNewNode = checkNodeExitenceAndSGPackageOnHPVM(aNode, true);
						if (!addNewNode)
							continue;      //checking is done for the Exist HPVMGuest
							
						try
						{
							MxNodeController theDefaultController = MxNodeController.getDefaultControllerNoEx();
						    theDefaultController.addNode(new MxCoreTransaction(), aNode);
	
			    		    // Kick off a discovery attempt on the newly found system
							myDebug.fine("  <<-->> added node="+ aNode.getDebugString() +" to db" + ", uniqueIDENT=" + curUniqueIdent);
							// Only an added node with at least one IP address is queued for
							// discovery.
							if(aNode.getIPAddressCount() > 0)
							{
								addToDiscoveryList(aNode);							
							}
						}
		    		    catch(MxException e)
		    		    {
		    		    	myDebug.panic("  <<<????>>>MxNodeController.addNode() returns an exception in addListOfMxNodes() for node= " + aNode.getNameString() + ", uniqueID=" + curUniqueIdent);
		    		    }
				  }
					}//synchronized(virtualNodeList)
		  }
	  }

	private void addToDiscoveryList(MxNode nodeToDiscover)
	{
		boolean doIdentification = false;
		try
		{
			// A node with an address gets snooze time 0 and is discovered with identification.
			// Without one it is still passed to discovery, but without identification.
			if(nodeToDiscover.getIPAddressCount() > 0) // <-- assume we'll have an address here !!!
			{
				nodeToDiscover.setSnoozeTime(0);
				doIdentification = true;
			}
			
			// The discovery source is recorded as "ID", which doesShouldDevicePassFilter treats as
			// a filterable source.
			DiscoveryController.getDefaultController().discoverASystem(new MxCoreTransaction(), nodeToDiscover, doIdentification , "ID", false);
		}
	    catch(MxException  e)
	    {
	    	 // Discovery failures are logged and the caller moves on to the next node.
	    	 myDebug.fine(" DiscoverASystem caught an exception" +nodeToDiscover.getIPAddress(0) +"exception=" +e.getLocalizedMessage());
	    }				
	}
		 
	/**
	* Several validations will be done to make sure this HPVM guest is an new unmanaged node in MX
	* 1. node name, and uniquENT id exist in MX or not.
	* 2. if a managed node using the same service package name or UNIQUE id exists.  
	* @param tmpNode Node found via this node from its discovery plugins
	* @return TRUE if this node needs to be added. FALSE if this node is already in MX
	* @param addToDisc This options indicate if it needs to be added to dsicovery list
	**/
	private boolean checkNodeExitenceAndSGPackageOnHPVM(MxNode tmpNode, boolean addToDisc) 
	{
		MxNode foundByNormUUID = null;
		MxNode foundByNodeName = null;
		boolean needsToAdd = false;
		String curUniqueIdent = tmpNode.getUniqueIdentifier();
		
		// A node with an empty unique identifier is never added.
		if(curUniqueIdent.equalsIgnoreCase(""))
		{
			needsToAdd = false;
			return needsToAdd;
		}
		
		//check its in the MX data base by its unique id
		try
		{
			// Returns true only when no stored node matches the normalized unique identifier;
			// every later path returns false.
			foundByNormUUID = MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(curUniqueIdent);
		}
		catch(MxUndefinedNodeException ex)
		{
		    myDebug.fine("  <<-->> node="+tmpNode.getDebugString()+" not found in db" + ", uniqueIDENT=" + curUniqueIdent);
			needsToAdd = true; // did not find in mx, needs to be added
			return needsToAdd;
		}

		// The package name attribute is preferred as the lookup name; for example a node named
		// "vm1" with package "pkgA" is looked up as "pkgA".
		String srvguardName = tmpNode.getClientAttribute("ServiceGuardPackage");
		String nodeName = null;
		if(srvguardName != null)
			nodeName = srvguardName;
		else
			nodeName = tmpNode.getNameString();
		
		try
		{
			foundByNodeName = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(nodeName, false);
		}
		catch(MxUndefinedNodeException ex)
		{
		    myDebug.fine("  <<-->> node="+nodeName+" not found in db");
		}
		catch(MxInvalidNodeNameException ex)
		{
		    myDebug.fine("  <<-->> node="+nodeName+" not found in db");
		    needsToAdd = false;
		    return needsToAdd;	    
		}
		
		// With neither lookup finding a node, false is returned and failover handling is skipped.
		if(foundByNormUUID == null && foundByNodeName == null)
		{
			// node not exist in both way
			return needsToAdd;
		}
		

        myDebug.fine("  <<-->> found the node="+tmpNode.getNameString()+" in db by NormUUID, "  + ", uniqueIDENT=" + curUniqueIdent);
		
		//handle VM Failover
		handleSGPackageFailOverForHPVMGuest(foundByNormUUID, foundByNodeName, tmpNode, addToDisc);
		needsToAdd = false;
		return needsToAdd;
	}

   /**
   * Runs the node associations handlers for the device.
   * @param device node to run the associations for
   * @param devIDData identification data of the node
   */
  private void doNodeAssociations(MxNode device, DeviceIdentificationData devIDData)
  {
	 // stAssocTime is non-zero only while the handlers run. Every Throwable is caught and logged,
	 // so a failing handler still lets the run finish and the time is still added to the total.
	 stAssocTime = System.currentTimeMillis();
     myDebug.fine("<<<<------------Start node association handlers for dev=" + myDevice.getDeviceNameStandard() + " starts at=" + stAssocTime + " -------->>>>");

	 try
     {
       NodeAssociationsManager myNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
       myNodeAssociationsManager.startDeviceAssociations(device.getDeviceKey(), devIDData);
     }
     catch(NodeAssociationsPersistenceException nape)
     {
       myDebug.error("NodeAssociationsPersistenceException in deviceIdentifyThread " + nape);
       myDebug.exception(nape);
     }
  	 catch (Throwable ex)
	 {
		myDebug.panic(ex);
	 }
     totAssocTime += (System.currentTimeMillis() - stAssocTime);
	 myDebug.fine("<<<<------------End node association handlers for dev=" + myDevice.getDeviceNameStandard() + " total association time="+ totAssocTime + " -------->>>>");
	 stAssocTime = 0;
  }
  
  private boolean isDeviceRespondedToPing(MxNode device, String ipaddress, int pingRet)
  {
  	// Starts true and is cleared when there is no address, or when the ping code is
  	// PING_IPRESP_CHANGE or PING_NO_RESP; any other code counts as a response.
  	boolean respondedToPing = true;  	
  	
	// run() only calls this with a non-null address, so this branch only acts for other callers.
	if (ipaddress == null)
	{
		myDebug.important("Identification: " + device.getDeviceNameStandard() + " has no working address");
		respondedToPing = false;
	}
	
	if(pingRet == NodePinger.PING_IPRESP_CHANGE)
	{
		myDebug.error("Identification: " + device.getDeviceNameStandard() + " ** pinged device, but got new primary address - ID will not run, discover message was sent");
		respondedToPing = false;
	}
	
	if(pingRet == NodePinger.PING_NO_RESP)
	{
		myDebug.error("Identification: " + device.getDeviceNameStandard() + " ** pinged device, it did not respond");
		respondedToPing = false;
	}
	if (respondedToPing)
	{
        myDebug.fine("  <--->device=", device.getDeviceNameStandard()+" responded to ping ");
    }
    else
	{
        myDebug.fine("  <--->device=", device.getDeviceNameStandard()+" doesn't respond to ping ");
    }	
    return respondedToPing;
  }
  
  private boolean doesDevicePassFilter(DeviceIdentificationData devIDData)
  {
	  	// Filtering applies only to the five listed discovery sources and only when the global
	  	// "DiscFilterState" is "enabled"; with no request source the device always passes.
	  	boolean isOkToFilter = false;
	  	
		// Check the source of discovery for this device and enable filtering
		// for the sources which are at the bottom of the heirarchical list
		if (mySourceOfDiscoveryRequest != null)
		{
	    	String discSource = mySourceOfDiscoveryRequest.getDiscoverySource();
	    	if (	discSource.equals("Ping") 
	    		||  discSource.equals("Manual") // manual is filtered the same as automatic
	    			|| discSource.equals("ID") 
	    			|| discSource.equals("SNMP Trap") 
	    			|| discSource.equals("Generic Event"))
	    	{
	    		isOkToFilter = true;
	    		myDebug.fine("[doesDevicePassFilter] Discovery source = " + discSource + ", it's okay to filter");
	    	}
		}

		// default is true (device should not get filtered)
	   	boolean passesFilter = true;
        
	   	String compareDeviceType = myDevice.getDeviceType();
	   	// Cluster, Enclosure and Rack are compared as "Server", so selecting Server also admits
	   	// them.
	   	if (myDevice.getDeviceType().equals("Cluster") || myDevice.getDeviceType().equals("Enclosure") || myDevice.getDeviceType().equals("Rack"))
		{
			compareDeviceType = "Server"; // match to the menu choice.. ugly but effective
		}
		
        if ( isOkToFilter && GlobalSettings.getProperty("DiscFilterState", "").equals("enabled") )
        {
	         // check if device passes the criteria for the filtering options that have been selected
	         // First get a list of the enabled options
	         boolean continueChecking = false;
	         // The selected types come from a comma-separated setting; an empty setting gives no
	         // selections and every device passes.
	         String curSettings = GlobalSettings.getProperty("DiscFilterTypes", "");
	
	         // StringTokenizer skips empty tokens, so "Server,,Desktop" gives two selections.
	         StringTokenizer devTypeParser = new StringTokenizer(curSettings, ",");
	         myDebug.fine("\t[doesDevicePassFilter] Valid types are -" + curSettings);
	         Vector curSelections = new Vector(15);
	         while (devTypeParser.hasMoreTokens())
	         {
	         	String stringValue = devTypeParser.nextToken();
	         	curSelections.addElement(stringValue);
	         }
	        
	         if (curSelections.size() > 0)
	         {
		         // The checks run as a chain. A storage or SMI subtype is rejected unless
		         // "Storage" is selected; otherwise the compared type must be selected. Then
		         // "OnlyHp", when selected, is checked instead of "OnlyMgmt". Example:
		         // "Server,OnlyHp" admits a Rack only if getIsCompaqAndHpDevice is true.
		         if (!curSelections.contains("Storage") && (hasStorageSubtypes() == true))
		         {
	         	 	passesFilter = false;
		         	myDebug.fine("\tDevice being FILTERED OUT for SMI or Storage subtypes.");
		         }
		         else
		         {
			         // First check if device type (Server, Desktop, Notebook, etc) meets the criteria
			         if (!curSelections.contains(compareDeviceType))
			         {
			         	passesFilter = false;
			         	myDebug.fine("\tDevice being FILTERED OUT for device type that does not match discovery filter.");
			         }
			         
                     // Check if this device should be filtered, based on the 'HP Devices Only' menu selection
			         else if (curSelections.contains("OnlyHp"))
			         {
				         // If "HP Only" is in curSelections, and this device does 
				         // not qualify as an HP device, then don't add it otherwise add it 
				         if (mySkipIdentifers == false && devIDData.getIsCompaqAndHpDevice() == false)
				         {
				          	passesFilter = false;
					        myDebug.fine("\tDevice being FILTERED OUT for not being an HP device.");
				         }
			         }
			         // Check if this device should be filtered, based on the 'All Devices with Manageability Advisor' menu selection
			         else if (mySkipIdentifers == false && curSelections.contains("OnlyMgmt"))
			         {
				         // If "Manageability Advisor" is in curSelections, and this device does 
				         // not qualify as a manageable device, then don't add it... otherwise add it.
				         // To be "mgmtable", the device must support SNMP, or WBEM or DMI, or HTTP or SSH
				         if ( !myDevice.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO) && 
					           !myDevice.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO) &&
					           !myDevice.getIsProtocolSupported(MgmtProtoType_t.HTTP_PROTO) &&
					           !myDevice.getIsProtocolSupported(MgmtProtoType_t.WBEM_PROTO) &&
					           !myDevice.getIsProtocolSupported(MgmtProtoType_t.SSH_PROTO) )
				         {
				         	passesFilter = false;
					        myDebug.fine("\tDevice being FILTERED OUT for not being manageable - it has no mgmt protocols.");
				         }
			         }
		         }
	         }
        }
        myDebug.fine("[doesDevicePassFilter] dev=" + myDevice.getDeviceNameStandard() + ", passes=" + passesFilter + "\n");
        return passesFilter;
     }

	/**
	* Checks if a device has SMI or storage subtypes
	* @return true if so, false otherwise
	*/
	private boolean hasStorageSubtypes()
	{
		List<String> devSubtypes = myDevice.getDeviceSubTypes();
		return (devSubtypes.contains(NodeSubTypeMapper.SMI_SUBTYPE.toString())
				|| devSubtypes.contains(NodeSubTypeMapper.STORAGE_SUBTYPE.toString()));
	}
  
    /**
     * Returns the node to keep, or null when nothing applies. It compares the names stored at
     * index 1 of getDeviceName on the discovered node and the found node.
     */
    private MxNode fixNodeWithMib2SysName(MxNode foundNodeByUUID)
    {
    	MxNode nodeToKeep = null;
    	int foundNodeKey = foundNodeByUUID.getKey();
    	int newNodeKey = myDevice.getKey();
	    String foundNodeSnmpSysName = foundNodeByUUID.getDeviceName(1);
	    String discDevSnmpSysName = myDevice.getDeviceName(1);
	    String discDevNodeName = myDevice.getNameString();
	    String foundNodeName = foundNodeByUUID.getNameString();
	    // When the request carries a node to discover, that node's name replaces the discovered
	    // node's name in the comparisons below.
	    if (getSourceOfDiscoveryRequest() !=null && getSourceOfDiscoveryRequest().getNodeToDiscover() != null)
	    {
	    	discDevNodeName = getSourceOfDiscoveryRequest().getNodeToDiscover().getNameString();
	    }
	
	    // For the same key, a match between the index-1 name and the request node's name, with the
	    // two working addresses differing, makes the request node's address the active primary and
	    // returns myDevice.
	    if (foundNodeKey == newNodeKey)
	    {
    		if (discDevSnmpSysName != null && discDevSnmpSysName.length() > 0)
	    	{
	    		myDebug.fine("  ---> disc dev SNMP SYS name="+discDevSnmpSysName);
	    		if (getSourceOfDiscoveryRequest() != null && getSourceOfDiscoveryRequest().getNodeToDiscover() != null)
	    		{
			    	discDevNodeName = getSourceOfDiscoveryRequest().getNodeToDiscover().getNameString();
			    	if (discDevSnmpSysName.equalsIgnoreCase(discDevNodeName))
	    			{
						if (getSourceOfDiscoveryRequest() != null)
						{
							MxNode srcNode = getSourceOfDiscoveryRequest().getNodeToDiscover();
							String srcIp = srcNode.getWorkingAddress();
 							if (srcIp != null && myDevice.getWorkingAddress() != null && !myDevice.getWorkingAddress().equals(srcIp))
 							{
					    		myDebug.fine("  ---> disc dev SNMP SYS set primary IP to {0} for name={1}", srcIp,discDevSnmpSysName );
 								myDevice.setActiveIpAddress(srcIp, true);
 								nodeToKeep = myDevice;
 							}
						}
	    			}
	    		}
	    	}
	    }
	    else
	    {
	    	// For different keys, both index-1 names must be non-empty and equal, ignoring case.
	    	// myDevice is preferred when the request-derived name equals the found node's index-1
	    	// name; otherwise the found node is preferred.
	    	if (discDevSnmpSysName != null && discDevSnmpSysName.length() > 0 &&
	    			foundNodeSnmpSysName != null && foundNodeSnmpSysName.length() > 0)
	    	{
	    		if (foundNodeSnmpSysName.equalsIgnoreCase(discDevSnmpSysName))
	    		{
	    			myDebug.fine("  ---> disc dev SNMP SYS name="+discDevSnmpSysName);
	    			//two nodes for the same Cluster
	    			
	    			if (discDevNodeName.equalsIgnoreCase(foundNodeSnmpSysName))
	    			{
		    			myDebug.fine("For SysName and primary IP, use current node as preferred");
		    			nodeToKeep = handleClusterAppNameAndIPs(myDevice, foundNodeByUUID);
	    			}
	    			else
	    			{
		    			myDebug.fine("For SysName and primary IP, use foundbyId node as preferred");
		    			nodeToKeep = handleClusterAppNameAndIPs(foundNodeByUUID, myDevice);
	    			}
	    		}
	    	}
	    }
    	return nodeToKeep;
    }
    
    /**
     * Keeps the stored node when exactly one of the two is pending and the other is stored, and
     * otherwise keeps the preferred one. The addresses of the iterated list move to the kept node,
     * and the other node is deleted.
     */
    private MxNode handleClusterAppNameAndIPs(MxNode preferred, MxNode second)
    {
    	Iterator discDevIPAddrIter = null;
    	MxNode nodeToKeep = null;
    	MxNode nodeToDel = null;
    	boolean isUsingSecondary = false;
    	// keep the node that is already in the database, if only one of them is
		if(preferred.isDevicePending() && second.isDeviceInDB())
		{
			discDevIPAddrIter = preferred.getIPAddressList().iterator();
			nodeToKeep = second;
			nodeToDel = preferred;
			isUsingSecondary = true;
		}
		else if (second.isDevicePending() && preferred.isDeviceInDB())
		{
			discDevIPAddrIter = second.getIPAddressList().iterator();
			nodeToKeep = preferred;
			nodeToDel = second;
		}
		else
		{
			discDevIPAddrIter = preferred.getIPAddressList().iterator();
			nodeToKeep = preferred;
			nodeToDel = second;
		}

		// save off the old host names (FDNS) for this device, append if there are more than one
		String foundNodeFDNSName = preferred.getHostName();
		String discDevFDNSName = second.getHostName();
			    		  	    		  	    		
		List otherFDNSNames = nodeToKeep.getClientAttributeList(OTHER_HOST_NAME);
		if(otherFDNSNames == null)// if nothing is existed here, create a new list
		{
			otherFDNSNames = new ArrayList();
		}

		if((foundNodeFDNSName != null && foundNodeFDNSName.length() > 0) && !otherFDNSNames.contains(foundNodeFDNSName))
		{
		 	otherFDNSNames.add(foundNodeFDNSName);
		}
		if((discDevFDNSName != null && discDevFDNSName.length() > 0) && !otherFDNSNames.contains(discDevFDNSName))
		{
		 	otherFDNSNames.add(discDevFDNSName);
		}

		// update the list of other host names 
		if(otherFDNSNames.size() > 0)
		{
  		  	nodeToKeep.setClientAttributeList(OTHER_HOST_NAME, otherFDNSNames);
		}

	            		  	    		  	    		
		// When the stored second node is kept, it takes the preferred node's host name and name.
		if (isUsingSecondary)
		{
			nodeToKeep.setHostName(preferred.getHostName());
			nodeToKeep.setName(preferred.getName());
		}

		// Only when the second node is kept does the first moved address become the active
		// primary; every other address is added as a plain address.
		boolean setPrimary = false; // the first moved address becomes the primary one
		String curIp;
		while(discDevIPAddrIter.hasNext())
		{
		 	curIp = (String)discDevIPAddrIter.next();
			if (isUsingSecondary && setPrimary == false)
			{
				nodeToKeep.setActiveIpAddress(curIp, true);
				setPrimary = true;
			}
			else
			  	nodeToKeep.addIPAddress(curIp);
		 	// Each moved address is removed from the node that will be deleted.
		 	nodeToDel.removeIPAddress(curIp);
		 	myDebug.fine(" --> added ip address from discover device to foundNodeByUUID");
		}

		if (nodeToDel != null)
		{
			myDebug.fine("Will delete cluster app node not yet added to db {0} ", nodeToDel.getDebugString());
			try 
			{
		    	MxNodeController theDefaultController = MxNodeController.getDefaultControllerNoEx();
				// Deleting a pending node that was never stored throws MxUndefinedNodeException,
				// which counts as normal here; other failures are only logged.
				theDefaultController.deleteNode(new MxCoreTransaction(), nodeToDel);
			} 
			catch (MxUndefinedNodeException ex) 
			{
				// the node may not be added yet, so a failed delete is fine
				myDebug.fine(" disc node is not yet added; delete failed, it's okay");
			}
			catch (MxException e) 
			{
				myDebug.fine(" delete failed due to other exceptions, e=" + e.getMessage());
			}
		}    	

    	return nodeToKeep;
    }
    
    private void handleSGPackageFailOverForHPVMGuest(MxNode foundByUUID, MxNode foundByName, MxNode tmpNode, boolean needToDisc)
    {
		String isDistributedOn = tmpNode.getClientAttribute("IsDistributed");
		
		// verify if it is allowed to support the failover
		if((isDistributedOn == null) || (isDistributedOn.equalsIgnoreCase("false")) )
		{
			myDebug.finest(" HPVM provider or guest node doesn't support SG Package fail over");
			return;
		}
					
		// the node which is on (started) locally does not has the flag
		String isStartedOnRemoteHost = tmpNode.getClientAttribute("isStartedOnRemoteHost");
		String isOn = tmpNode.getClientAttribute("isOn");
		String adminIP = tmpNode.getClientAttribute("AdminAddress");
		String sgPkgName = tmpNode.getClientAttribute("ServiceGuardPackage");
		String curUniqueIdent = tmpNode.getUniqueIdentifier();
		String nodeName = tmpNode.getDiscoveredName().toString(); // get HPVM passed name
		
		String foundByUUIDStr = null;
		String devNameOfFoundByUUID = null;

		String foundByNameUUIDStr = null;
		String devNameOfFoundByName = null;
		
		//verify the found node here
		if(foundByUUID != null)
		{
		   foundByUUIDStr = foundByUUID.getUniqueIdentifier();
		   devNameOfFoundByUUID = foundByUUID.getNameString();
		}

		if(foundByName != null)
		{
			foundByNameUUIDStr = foundByName.getUniqueIdentifier();
			devNameOfFoundByName = foundByName.getNameString();
		}
		
		// Same lock as the resolution block in run(); this method is reached from inside that
		// block, and reentrancy lets the same thread take it again.
		synchronized(OTHER_HOST_NAME)
		{						
			/*
			 * The data of the HPVM guest (from the discovered node) is on!
			 * the "HPVM guest node take the package" cases
			 */
		    if (isOn != null && isOn.equalsIgnoreCase("true"))
		    {
				// When the guest started locally, a node found by name with a different identifier
				// is undeployed, loses its host name and addresses, and is renamed
				// "<HPVM_Host_FromProvider>_<package>", for example "hostB_pkg1". StringBuffer
				// appends a missing attribute as "null".
				if(isStartedOnRemoteHost !=null  && isStartedOnRemoteHost.equalsIgnoreCase("false"))
				{ //this is the case node start locally on the discovered node
					 if(foundByNameUUIDStr!=null && !foundByNameUUIDStr.equalsIgnoreCase(curUniqueIdent))
					 {
						foundByName.setSnoozeTime(MxNode.SNOOZE_UNDEPLOYED);
						foundByName.setHostName("");
						foundByName.setIPAddressList(null);
				
						StringBuffer haltedPkgName = new StringBuffer();
						haltedPkgName.append(foundByName.getClientAttribute("HPVM_Host_FromProvider"));
						haltedPkgName.append("_");
						haltedPkgName.append(sgPkgName);
						foundByName.setClientAttribute("isStartedOnRemoteHost", "true");
						foundByName.setClientAttribute("isOn","true");
						
						renameAndModify(new String(haltedPkgName), foundByName);
						myDebug.fine(" found the node with package name but it is not the current node, change name to - " + haltedPkgName + ", uuid=" + foundByNameUUIDStr);
					 }	
						
					 // A node found by identifier whose name is not the package name gets its host
					 // name from the admin address lookup, the admin address, snooze 0 and the
					 // local flags. It is then renamed to the package name and queued for
					 // rediscovery only when needToDisc is true.
					 if(devNameOfFoundByUUID != null && !devNameOfFoundByUUID.equalsIgnoreCase(sgPkgName))
					 {
						String hostName = MxGetHostName.getHostNameByIP(adminIP);
						foundByUUID.setHostName(hostName);
						foundByUUID.addIPAddress(adminIP);
						foundByUUID.setSnoozeTime(0);
						foundByUUID.setClientAttribute("isStartedOnRemoteHost", "false");
						foundByUUID.setClientAttribute("isOn","true");
								
						renameAndModify(sgPkgName, foundByUUID);
						if (needToDisc)
						{
							addToDiscoveryList(foundByUUID);
							myDebug.fine("  ***re-identify SG package again.");
						}
						myDebug.fine(" found the node by UUID, but its name is not the package name,change name to - " + sgPkgName + ", uuid=" + foundByUUIDStr + ", hostname=" + foundByUUID.getHostName());
					 }
				}
				else if (isStartedOnRemoteHost !=null  && isStartedOnRemoteHost.equalsIgnoreCase("true"))
				{//this is the case when node start remotely on another host and this is the discovery of the remotely runing node								
						if(devNameOfFoundByUUID != null && !devNameOfFoundByUUID.equalsIgnoreCase(nodeName))
						{
							foundByUUID.setSnoozeTime(MxNode.SNOOZE_UNDEPLOYED);
							foundByUUID.setHostName("");
							foundByUUID.setIPAddressList(null);
							foundByUUID.setClientAttribute("isStartedOnRemoteHost", "true");
							foundByUUID.setClientAttribute("isOn","true");
							renameAndModify(nodeName, foundByUUID);							
						    myDebug.fine(" start remotely, host name of foundByUUID is not correct, changed to "+ nodeName + ", uuid="+ foundByUUIDStr);
						}
				}
		    }
		}//synchronized(OTHER_HOST_NAME)
	
    }
	    
    /**
	* check if node type (complex or server that is cluster) is virtual 
	* @param tmpDev node to be checked
	* @return TRUE if this node is virtual
	**/
    private boolean isDeviceVirtual(MxNode tmpDev)
    {
    	// Returns true for type "Cluster" or "isThisACluster" = "yes", then for type "Complex" or
    	// "isThisAComplexNode" = "yes", then for "isVirtualNode" = "yes"; all comparisons are
    	// case-sensitive, and any other node is not virtual.
    	boolean isDeviceVirtual = false;
    	
		//verify if it is cluster node
		String isThisACluster = tmpDev.getSWAttribute("isThisACluster");
		if(!(tmpDev.getDeviceType().equals("Cluster")) && 
				((isThisACluster == null) || !(isThisACluster.equals("yes"))))
		{
			// it may be complex node
			String isThisAComplexNode = tmpDev.getSWAttribute("isThisAComplexNode");// it is set by discovery plug-in
			if(!(tmpDev.getDeviceType().equals("Complex")) && 
					((isThisAComplexNode == null) || !(isThisAComplexNode.equals("yes"))))
			{
				//verify if isVirtualNode attribute is set to yes or not
				String isVirtualSet = tmpDev.getSWAttribute("isVirtualNode");
				if (isVirtualSet != null && isVirtualSet.equals("yes"))
				{
					isDeviceVirtual = true;
					myDebug.fine("  ---> device is has virtual flag set, dev="+tmpDev.getDebugString());
					return isDeviceVirtual;
				}
				return isDeviceVirtual;
			}
			else
			{
				isDeviceVirtual = true;
				myDebug.fine("  ---> device is a complex, dev=" + tmpDev.getHostName());
				return isDeviceVirtual;
			}
		}
		else
		{
			myDebug.fine("  ---> device is a cluster, dev=" + tmpDev.getHostName());
			isDeviceVirtual = true;
			return isDeviceVirtual;
		}
    }
}
