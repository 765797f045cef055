package com.hp.clustermonitor.mam.cmxmanager.automation;

import com.hp.clustermonitor.mam.mammanager.uisupport.ClientNetResponse;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.automation.NetAutomationEventRequest;

/**
 * Automatable that handles no events of its own; it only sends UI replies for a request.
 */
public class CmxInit extends ManagementAutomatableAdapter 
				   implements AutomationListener{
    static final long serialVersionUID = 7028250119001943482L;
    int[] allEventIDs = null;
	transient NetAutomationEventRequest event;
	/**
	 * Prefix shared by the Cluster Monitor event names, such as the "UIResponse" reply below.
	 */
	public static final String CMX_EVENTHDR = "compaq.clustermonitor.";
	
    public CmxInit() {
    }
    
    /**
     * return automation component name.
     */
    public String ComponentName(){
        return new String("CmxInit");
    }
 
    public void destroy(){
    }
    public boolean determineOutputState(boolean _b){
        return true;
	}
	
	
    
	/**
	* Ignores the event.
	* @param e AutomationEvent
	*/
    public void eventOccurred(AutomationEvent e){
	}
	
    public void registerEvents(){
        
    }
    public void deRegisterEvents(){
    	
    }
    
     /**
      * Fires a reply tied to the given request, so the response reaches the requester of that
      * event.
      */
     void sendResponse(ClientNetResponse resp,NetAutomationEventRequest event){
        NetAutomationEvent nae = new NetAutomationEventReply(this,
        CMX_EVENTHDR+"UIResponse",resp,event,null);
        InterconnectEngine.maEngine.fireEvent(nae);
    }
  }
