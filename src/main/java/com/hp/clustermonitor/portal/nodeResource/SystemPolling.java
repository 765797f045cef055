/*
 * Reads and saves the System CMX properties through that CMX's property event channel.
 * retrieveData and save each fire a request, then wait on this object's monitor for at most
 * REPLY_WAIT_COUNT timed waits. On the listener thread, eventOccurred records the outcome in
 * inherited fields (pData, dSavedP, bSaveError, bDevDelOnRet) and clears bWait to release the
 * waiter. Callers read the fetched data from those fields rather than from a return value.
 */
package com.hp.clustermonitor.portal.nodeResource;

import com.hp.clustermonitor.cmx.properties.CmxPropertyRequest;
import com.hp.clustermonitor.portal.PropertyData;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugOutput;

import java.util.GregorianCalendar;
import java.util.Vector;

public class SystemPolling extends Thresholds 
{
	/**
	 * Raised before each request and cleared by eventOccurred; the timed wait loops stop early
	 * once it is false.
	 */
	protected boolean	bWait;
	
	public SystemPolling() 
	{
		super();
		cmxName = "System";
		init( cmxName );
	}
	public Vector retrieveData( UserSession session, MxResourceBean rb, String clusterName, String clusterAddress, String nodeName, String nodeAddress )
	{
		this.session = session;
		this.rb = rb;
		bWait = true;
		bDevDelOnRet = false;
		CmxPropertyRequest req = new CmxPropertyRequest(2,
				true,false, "All", "All", "All", "All", new GregorianCalendar());
		

		NetAutomationEventRequest naer = new NetAutomationEventRequest(this, "compaq.clustermonitor.cmx.properties." + cmxName, req );

		this.fireEvent(naer);

		try {
			synchronized (this) {	
				// The wait is bounded to at most REPLY_WAIT_COUNT waits of REPLY_WAIT_TIME
				// milliseconds each, after which the call returns whether or not a reply came.
				for (int count = 0; bWait && count < REPLY_WAIT_COUNT; count++)
					wait(REPLY_WAIT_TIME);
			}

		} catch (Exception e) {
			DebugOutput.log(deviceDebug, 10, 
				"System Polling.getClusterNames: Wait Failed");
		}		
		
		
		// Always null; the results are left in pData and dSavedP.
		return null;

	}
	public void eventOccurred(AutomationEvent ae)
	{
		
		DebugOutput.log(deviceDebug, 0, "System Polling.eventOccurred :  WOW**** reply from property server !!");
		NetAutomationEvent event = (NetAutomationEvent)ae;
		CmxPropertyRequest properties = (CmxPropertyRequest)event.getParameterSet();

		// A deleted device ends the wait at once. A save reply records 1, while a fetch reply
		// records 2 and also sets bDevDelOnRet.
		if ( properties.isDeviceDeleted())
		{
			if (properties.isApplyResponse())
			{
				bSaveError = 1;
			}
			else
			{
				bSaveError = 2;
				bDevDelOnRet = true;
			}
			synchronized( this)
			{
				bWait = false;
				notifyAll();
			}
			return;
		}
		if (properties.isApplyResponse())
        	{
        		// A save status of 2 records error 3; otherwise the saved date is kept when
        		// polling is set.
        		if (properties.getSaveStatus() == 2)
        		{
        			bSaveError = 3;
        		}
        		else
			{
				if (properties.isPollingSet())
				    dSavedP = properties.getRawDate();
			}
        		synchronized( this)
        		{
        			bWait = false;
        			notifyAll();
        		}
        		return;
        	}	
	
		DebugOutput.log(deviceDebug, 5, 
		"SystemPolling.eventOccourred :  Returned properties : \n" + properties );
		// A fetch reply without polling settings clears pData, so callers see null rather than
		// data from an earlier fetch.
		if ( properties.isPollingSet() == false )
		{

			pData =  null;
			DebugOutput.log(deviceDebug, 5, 
			"SystemPolling.eventOccourred :  Returned properties : \n" + properties );
		}
		else
		{
			pData = properties.getPollingData();
			dSavedP = properties.getRawDate();
		}
			synchronized( this)
			{
				bWait = false;
				notifyAll();
			}
	}
	public int save()
	{
		bWait = true;
		bSaveError = 0;
		// With no data to save, the method returns 4 without sending anything.
		if ( pSaveData == null )
			return 4;
		GregorianCalendar currentDate = new GregorianCalendar();
		PropertyData newProperties = new PropertyData( pSaveData, null  );

			CmxPropertyRequest req = new CmxPropertyRequest(1,
				true,false, "All", "All", 
					"All", "All", currentDate );
		req.setPropertyData(newProperties);
		NetAutomationEventRequest naer = new NetAutomationEventRequest(this, "compaq.clustermonitor.cmx.properties." + cmxName, req );
		this.fireEvent(naer);
		try {
			synchronized (this) {	
				for (int count = 0; bWait && count < REPLY_WAIT_COUNT; count++)
					wait(REPLY_WAIT_TIME);
				if (bWait)
					bSaveError = NoSaveUnableToSaveProperties;
			}

		} catch (Exception e) {
			DebugOutput.log(deviceDebug, 10, 
				"DiskThresholds.getClusterNames: Wait Failed");
		}		
		// Returns 0 on success, the 1, 2 or 3 error code set by eventOccurred, or 3 when no reply came.
		return bSaveError;
	}

}
