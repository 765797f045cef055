package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.querymanager.components.SWTreeEventData;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

public class SWDeploymentSetupEvent extends ManagementAutomatableAdapter  {

	NetAutomationEventRequest event;
	String sSentRepository = null;
	SWDeploymentDataModel swDataModel;
	SWTreeEventData swEventData;

	
	static DebugSubsystem swDeploymentDebug = new DebugSubsystem(SWDeploymentSetupEvent.class);
	/**
	* Component name.
	*
	* @return the String name of the component.
	 */
	public String ComponentName() {
		return new String("SWDeploymentSetupEvent");
	}

	/**
	* Set the event object for the component to handle.
	*
	* @param nae the NetAutomationEvent from the event chain.
	 */
	public void setEvent(NetAutomationEventRequest nae) {
		event = nae;
	}

	/**
	* Set the EventData for the component to handle.
	*
	* @param o the name of the repository sent with the event.
	 */
	public void setEventData(Object o) {
		// A new data model is created each time event data arrives, so data from an earlier
		// repository is not reused.
		sSentRepository = (String)o;
		swDataModel = new SWDeploymentDataModel();
	}

	/**
	* Loads the catalog data of the sent repository for the user session of the
	* <code>event</code> and fires the tree response event with it.
	*
	* @param comingFromPath indicates that this component has been called
	*        from within the automation path.
	* @return always true
	 */	
	public boolean determineOutputState(boolean comingFromPath) {
		// Any failure is only logged; no reply event is fired then, and the method still returns
		// true.
		try	{
			UserSession userSession  = event.getSession();
			swDataModel.initialize(sSentRepository,userSession);
			swEventData = swDataModel.getCatalogData();
			// The reply carries the original request event so the response can be tied back to the
			// request that asked for the tree.
			NetAutomationEvent nae = new NetAutomationEventReply(this, "compaq.ui.swDeploymentTask.getTreeResponse", swEventData, event,null);
			InterconnectEngine.maEngine.fireEvent(nae);    
			DebugOutput.log(swDeploymentDebug, 10, "sent swTreeEvent ");
		}
		catch(Exception e)
		{    
			DebugOutput.log(swDeploymentDebug, 2, "Error getting data " +e);
			e.printStackTrace();
		}
		return true;
	}

	/**
	* Destroy the component.
	 */
	public void destroy() {
	}
}
