/*
 * Automation component that keeps the most recent event with id 24 from its construction and
 * reports through determineOutputState whether the latest event was one. It subscribes in
 * setConstruction and unsubscribes in destroy, so destroy is meant to follow a setConstruction.
 */
package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.Construction;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.protocol.snmp.trap.TrapReceivedEvent;

import java.io.Serializable;

/**
 * This class listens for trap received events (event id 24) and keeps
 * the last one received.
 * 
 */
public class TrapReceivedEventListener extends ManagementAutomatableAdapter
		implements Serializable, AutomationListener {

	private String trapData;

	private TrapReceivedEvent trapEvent;
	
	boolean isATrapEvent= false;
	
	public String ComponentName() {
		return new String("TrapReceivedEventListener");
	}		

	public boolean determineOutputState(boolean comingFromPath) {
		return isATrapEvent;
	}	

	public TrapReceivedEventListener() {			
		super();		
	}	

	public void destroy() {	
		getConstruction().removeEventSink(this, 24);		
	}			

	public String getTrapData() {
		// Needs a trap event to have been received; after any other event trapEvent is null.
		return trapEvent.getTrapData(); 
	}
	
	public AutomationEvent getTrapEvent() {
		return trapEvent;
	}

	public void setConstruction(Construction construction) {
		super.setConstruction(construction);

		getConstruction().addEventSink(this, 24);
	}		

	public void eventOccurred(AutomationEvent event) {		
		
		// Clearing first means a non-trap event wipes the previous trap, so the output state
		// reflects only the latest event.
		trapEvent= null;
		isATrapEvent= false;		
		
	
		if (event.getEventId() == 24) {
			trapEvent = (TrapReceivedEvent) event;
			isATrapEvent= true;
		}
	}	

	public void start() {
		super.start();
	}
	
	public void stop() {
		super.stop();
		trapData = null;
	}
}
