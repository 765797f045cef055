/*
 * Monitors a node's system status over SNMP by requesting three values, a major revision, a minor
 * revision and a CIM status, and turns each reply into an EnvData and then a CmxStatus.
 * registerEvents creates the properties, takes the polling interval from them, subscribes to
 * global property changes and starts listening. eventOccurred stores the latest event, and
 * determineOutputState later processes that stored event, so the two calls must come in that
 * order. getStatus compares the new reading with the previous status to carry problems forward,
 * set the changed flag and build tooltip, dialog and event data.
 */
package com.hp.clustermonitor.cmx.envcmx;

import com.hp.clustermonitor.cmx.ClusterCmx;
import com.hp.clustermonitor.cmx.CmxProblemUtil;
import com.hp.clustermonitor.cmx.CmxPropertyNotSetException;
import com.hp.clustermonitor.cmx.CmxRequest;
import com.hp.clustermonitor.cmx.CmxStatus;
import com.hp.clustermonitor.cmx.CmxToolTipProblem;
import com.hp.clustermonitor.cmx.PropertyChangeNotificationInterface;
import com.hp.clustermonitor.cmx.UnknownRequestException;
import com.hp.clustermonitor.datacolector.DcReply;
import com.hp.clustermonitor.datacolector.DcResponse;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.utilities.DebugOutput;

import java.security.InvalidParameterException;
import java.util.Vector;

public class EnvCmx extends ClusterCmx implements AutomationListener, PropertyChangeNotificationInterface{

	static final long serialVersionUID = -3006118203676395790L;
	/**
	 * Each OID suffix carries its response id in brackets, and extractEnvDataObject looks
	 * responses up by those same ids, so the names here and there must match.
	 */
	private static final String ASN_NUMBER =  ".6.1.1.0[revMajor],.6.1.2.0[revMinor],.6.1.3.0[cimStatus]" ;
	private static final String REQUEST_TYPE = "SNMP_GET";
	/**
	 * Not serialized; holds only the most recent event, which later events overwrite before it is
	 * processed.
	 */
	transient AutomationEvent event;
	
	public EnvCmx() {
		cmxName = "System";
		cmxType = 2;
		asnNumber = ASN_NUMBER;
		requestType = REQUEST_TYPE;
	}
	
	
	/**
	 * Only an Integer is taken as a new polling interval; any other object is logged and ignored.
	 */
	public void propertiesChanged(Object prop) {
		if (prop instanceof Integer) {
			int newPoll = ((Integer)prop).intValue();
			changePollingInterval(newPoll);
		} else {
			DebugOutput.log(
				DebugOutput.getDebugSubsystem("CmEnvCMX"), 
				0, 
				"EnvCmx.propertiesChanged: Global properties not an Integer");
		}
	}
    public String ComponentName(){
    	return cmxName;
    }

    public void setAsnNumber(String oid) {
    	asnNumber = oid;
    }
    
    public String getAsnNumber() {
    	return asnNumber;
    }
    
    public void setRequestType(String type) {
    	requestType = type;
    }
    
    public String getRequestType() {
    	return requestType;
    }

    /**
     * Properties must exist before the polling interval is read and before this cmx registers as a
     * listener. startListening comes last, and if it throws, the exception is printed and
     * swallowed, leaving the cmx registered for property changes but not listening.
     */
    public void registerEvents()  {

    	prop = new EnvCmxProperties(this);
    	pollingInterval = prop.getPollingInterval();
                        
        prop.addGlobalPropertyChangeListener(this);
      
        try {
			DebugOutput.log(
				DebugOutput.getDebugSubsystem("CmEnvCMX"), 
				10, 
				"EnvCmx.registerProperties: Calling startListening");
            startListening();
        }
        catch (CmxPropertyNotSetException e) {
            e.printStackTrace();
        }  
    }

	/**
	 * Processes whichever event eventOccurred stored last, or passes null if none has arrived yet.
	 * An unknown request is printed, and the method returns true in every case.
	 */
	public boolean determineOutputState(boolean comingFromPath) {
		try {
			processEvents(event);
		} catch (UnknownRequestException e) {
			e.printStackTrace();
		}
		return true;
	}
	public void eventOccurred(AutomationEvent request) {
	           this.event = request;   
	
	        	DebugOutput.log(
	        		DebugOutput.getDebugSubsystem("CmEnvCMX"), 
	        		20, 
					"EnvCmx.eventOccurred: Got an Event");
	 }


  	/**
  	 * Maps the raw status through EnvData and copies a clone of each old problem into
  	 * tempProbList. It then takes one of two paths: an error path that sets CRITICAL or UNKNOWN
  	 * and returns early, or a normal path that also builds tooltip, dialog and event data.
  	 */
  	public CmxStatus getStatus(Object values, Object thresholds, 
  						CmxStatus oldStatus, CmxRequest req) {
		Vector updateProbList = new Vector();
		Vector updateNewProbList = new Vector();
		Vector tempProbList = new Vector();
		Vector newProblemList = new Vector();
		CmxToolTipProblem cttp;
		
  		EnvData data = (EnvData) values;
		CmxStatus newStatus = new CmxStatus (data.getDate());
		int status = data.getClusterMonitorStatus();
		newStatus.setStatus(status);

		// The last-changed time is only carried over; whether it changed now is decided below.
		if (oldStatus != null) {
			newStatus.setLastStatusChanged(oldStatus.getLastStatusChanged());
		}

		if (oldStatus != null) {
			Vector list = oldStatus.getProbObjectVector();
			if(list.size()!=0){
				// Every element of the old problem vector is cast to EnvProblem, so any other type
				// would throw ClassCastException.
				for(int count = 0;count <=(list.size()-1);count++){
					EnvProblem tempProb = (EnvProblem)list.elementAt(count);
					tempProbList.addElement(tempProb.clone());
				}
			}
			// Compares mapped statuses, so two raw codes that both map to UNKNOWN count as
			// unchanged.
			if (status == oldStatus.getStatus()) {
	      		newStatus.setStatusChanged(false);
	      	} else {
	       		newStatus.setStatusChanged(true);
	 		} 
		}
		else {
			newStatus.setStatusChanged(true);
	     }
	 	
 		if (data.getError() != 0) {
			// Data could not be read: report critical or unknown depending on the previous state.
			if (oldStatus == null) {
			 	// With no previous status, the request's initial status chooses the outcome:
			 	// CRITICAL only when it equals CRITICAL, and UNKNOWN for any other value. Both
			 	// outcomes mark the status as changed.
			 	if(req.getInitStatus()==DeviceStatusType.CRITICAL.getStatusNumValue()) {
					newStatus.setStatus(DeviceStatusType.CRITICAL.getStatusNumValue());
					EnvProblem envProblem = new EnvProblem(data, req);
					newProblemList.addElement(envProblem.clone());
					CmxProblemUtil.mapNewProbToProblemlist(tempProbList, newProblemList, updateProbList, updateNewProbList);
					newStatus.setProbObjectVector(updateProbList);
					envProblem.cmxStatusCritical(newStatus, oldStatus, envProblem, req.getLocale());
					newStatus.setStatusChanged(true);
					return newStatus;
				}
				else{
					newStatus.setStatus(DeviceStatusType.UNKNOWN.getStatusNumValue());
					EnvProblem envProblem = new EnvProblem(data, req);
					newProblemList.addElement(envProblem.clone());
					CmxProblemUtil.mapNewProbToProblemlist(tempProbList, newProblemList, updateProbList, updateNewProbList);
					newStatus.setProbObjectVector(updateProbList);
					envProblem.cmxStatusUnknown(newStatus, oldStatus, envProblem, req.getLocale());
					newStatus.setStatusChanged(true);
					return newStatus;
				}	
			} else
			if (oldStatus.getStatus() == DeviceStatusType.UNKNOWN.getStatusNumValue()) {
					// A previous UNKNOWN stays UNKNOWN and counts as unchanged.
					newStatus.setStatus(DeviceStatusType.UNKNOWN.getStatusNumValue());
					EnvProblem envProblem = new EnvProblem(data, req);
					newProblemList.addElement(envProblem.clone());
					CmxProblemUtil.mapNewProbToProblemlist(tempProbList, newProblemList, updateProbList, updateNewProbList);
					newStatus.setProbObjectVector(updateProbList);
					envProblem.cmxStatusUnknown(newStatus, oldStatus, envProblem, req.getLocale());
					newStatus.setStatusChanged(false);
					return newStatus;
			} else {
					// Any other previous status becomes CRITICAL. For example, a previous MINOR
					// with a read error gives CRITICAL with changed true, while a previous
					// CRITICAL gives changed false.
					newStatus.setStatus(DeviceStatusType.CRITICAL.getStatusNumValue());
					EnvProblem envProblem = new EnvProblem(data, req);
					newProblemList.addElement(envProblem.clone());
					CmxProblemUtil.mapNewProbToProblemlist(tempProbList, newProblemList, updateProbList, updateNewProbList);
					newStatus.setProbObjectVector(updateProbList);
					envProblem.cmxStatusCritical(newStatus, oldStatus, envProblem, req.getLocale());
				if (oldStatus.getStatus() == DeviceStatusType.CRITICAL.getStatusNumValue() || 
						oldStatus.getStatus() == DeviceStatusType.UNKNOWN.getStatusNumValue()) 
					newStatus.setStatusChanged(false);
				else
					newStatus.setStatusChanged(true);
				
				return newStatus;
			}
		} else if(status!=DeviceStatusType.NORMAL.getStatusNumValue()){
			EnvProblem envProblem = new EnvProblem(data, req);
			newProblemList.addElement(envProblem);
		}
		// Fills updateProbList and updateNewProbList from the old and new problems. The first list
		// feeds the problem vector and the data viewer, and the second feeds the new-problem
		// vector and the event descriptions.
		CmxProblemUtil.mapNewProbToProblemlist(tempProbList, newProblemList, updateProbList, updateNewProbList);
		newStatus.setProbObjectVector(updateProbList);
		
		// The tooltip comes from the problem the helper picks together with its problem count;
		// when the helper returns null, the tooltip is cleared.
		cttp = CmxProblemUtil.toolTipTextData(updateProbList, updateNewProbList);
		if(cttp!=null){
			EnvProblem cp = (EnvProblem)cttp.getCmxProblem();
			newStatus.setToolTipText(cp.toolTipText(cttp.getNumberOfProblems()));
			newStatus.setFormatOfToolTipText(cp.getFormatOfToolTipText());
			newStatus.setResourceBundleName(cp.getResourceBundleName());
			newStatus.setListOfParametersForToolTip(cp.getListOfParamtersForToolTip());
		}else
			newStatus.setToolTipText(null);
		newStatus.setProblemVector(CmxProblemUtil.dlgBoxProblemData(updateProbList));
		newStatus.setNewProblemVector(CmxProblemUtil.dlgBoxProblemData(updateNewProbList));
		newStatus.setListOfEventDesc(CmxProblemUtil.EventProblemData(updateNewProbList));
		newStatus.addDataViewerDesc(CmxProblemUtil.dataViewerProblemData(updateProbList));
		
		return newStatus;
  	}
		
	public void destroy() {
	
	}

	/**
	 * All reply parsing is delegated to extractEnvDataObject.
	 */
	public Object extractValueObject(DcReply reply) {
		return extractEnvDataObject(reply);
	}

	// -----------------------------------------------------------------------------
	//
	//   Method:     extractEnvDataObject
	//
	//   Description:Reads revMajor, revMinor and cimStatus from the reply
	//
	//   Returns:    EnvData obj with fields filled, or with an error code set
	// -----------------------------------------------------------------------------	

    public EnvData extractEnvDataObject(DcReply reply) {

		/* Fetch data for all the ids from the reply */
		EnvData data = new EnvData(); 
		// Values are read in order, and the first failure returns at once with its error code set,
		// leaving later fields at their defaults.
		try {
			DcResponse resp = reply.getResponseWithId("revMajor");
			if (resp.getError() == 1 ) {
				data.setError(1); // SNMP error
				return data;
			}
			String tempString = resp.getFirstValue();
			if ( tempString == null) {
				data.setError(3); // data error
				return data;
			}
			// Values are parsed as hexadecimal, so "1" passes the check below, while "10" is
			// sixteen and fails it. A value that is not hexadecimal throws NumberFormatException,
			// which the catch clauses below do not handle, so it reaches the caller.
			int tempint = Integer.valueOf(tempString,16).intValue();
 				data.setRevMajor(tempint);
 			if (tempint != 1) {
	 				data.setError(2); // Not correct feature
					DebugOutput.log(
							DebugOutput.getDebugSubsystem("CmEnvCMX"), 
							0, 
						"EnvCmx.extractEnvDataObject: Wrong Major Version number" + tempint);
 	 				return data;
			}
			resp = reply.getResponseWithId("revMinor");	
	 		if (resp.getError() == 1 ) {
	 				data.setError(1); // SNMP error
	 				return data;
	 		}
	 		tempString = resp.getFirstValue();
			if ( tempString == null) {
				data.setError(3); // data error
				return data;
			}
	 		tempint = Integer.valueOf(tempString,16).intValue();
 			data.setRevMinor( tempint);
	 			// The minor revision is accepted from 7 upward in hexadecimal, such as "7" or "c";
	 			// "6" sets error 3, and the CIM status stays 0.
	 			if (tempint < 7 ) {
 						data.setError(3); // Not correct feature
	 					DebugOutput.log(
	 							DebugOutput.getDebugSubsystem("CmEnvCMX"), 
								0, 
								"EnvCmx.extractEnvDataObject: Wrong Minor Version number");
 	 					return data;
	 			 }
	 		
	 		// Unlike the two revision responses, this response's error flag is not checked; only a
	 		// null value is caught.
	 		resp = reply.getResponseWithId("cimStatus");	
	 		
	 		tempString = resp.getFirstValue();
			if ( tempString == null) {
				data.setError(3); // data error
				return data;
			}
	 		tempint = Integer.valueOf(tempString,16).intValue();
		 // The raw CIM code is stored as read; EnvData maps it to a label and a cluster-monitor
		 // status.
		 data.setStatus(tempint);
		 
		 	DebugOutput.log(
		 			DebugOutput.getDebugSubsystem("CmEnvCMX"), 
					50, 
					new String(
					"EnvCmx.extractEnvDataObject: Data is \n" + data.toString()));
	 
	 
		} 
		catch (InvalidParameterException e) {
			e.printStackTrace();
	  		data.setError(1); // SNMP error
		}
		catch (NullPointerException ne) {
			ne.printStackTrace();
	  		data.setError(1); // SNMP error
		}
		
		return data;
	}
    
}
