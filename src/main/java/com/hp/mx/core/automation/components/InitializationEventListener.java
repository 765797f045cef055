/*
 * Subscribes to event id 13, marked as the initialized event, while its events are registered, and
 * always lets the path pass. It keeps nothing from the event.
 */
package com.hp.mx.core.automation.components;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;

public class InitializationEventListener extends ManagementAutomatableAdapter 
	implements AutomationListener
{
	static final long serialVersionUID = 149146611135715561L;

	public String ComponentName()
	{
		return new String("InitializationEventListener");
	}
		
	public void destroy()
	{
	}

	public boolean determineOutputState(boolean bComingFromPath)
	{
		return true;
	}
	
	public void eventOccurred(AutomationEvent ae)
	{
	}

	public void registerEvents()
	{
		addEventSink(this, 13); //ID_event_Initialized
	}
	
	public void deRegisterEvents()
	{
		// The id must match the one in registerEvents, or the sink stays registered.
		removeEventSink(this, 13); //ID_event_Initialized 
	}
}
