package com.hp.mx.core.automation;

/**
 * Event used to signal initialization.
 */

public class InitializationEvent extends AutomationEvent {

	public InitializationEvent(Object source) {
		super(source);
	}


	@Override
	public int getEventId() {

	 // Fixed event id of this event type.
	 return 13;

	}

}
