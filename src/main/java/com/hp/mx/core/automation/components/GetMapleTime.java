package com.hp.mx.core.automation.components;

import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.automation.NetAutomationEventRequest;

import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**This component will respond to a mapleTimeRequest from the portal and
Send back a mapleTimeResponse Packet to it.
*/
public class GetMapleTime extends ManagementAutomatableAdapter {
    static final long serialVersionUID = 3352692758379217089L;
  NetAutomationEventRequest request;
	public String ComponentName()
	{
		return new String( "GetMapleTime" );
	}
	
	public void destroy(){
	}
	
	public void start() {
		super.start();
	}
	
	public void stop() {
		super.stop();
	}
	
	/**
	 * The argument must be a NetAutomationEventRequest; any other type throws ClassCastException
	 * here.
	 */
	public void setEvent(Object o) {
	  request = (NetAutomationEventRequest)o;
	}
	
	// determineOutputState() is where we will create and send back an event
	public boolean determineOutputState (boolean comingFromPath) {
		// here we create a mapleTimeResponse and send it with a date in it
		
		Vector data = new Vector();
		Date now = new Date();
		data.addElement( now ); 
		TimeZone tz = TimeZone.getDefault();
		data.addElement( tz );
		// The payload is a Vector of the current Date followed by the server's default TimeZone,
		// in that order, tied to the stored request.
		NetAutomationEvent nae = new NetAutomationEventReply( this ,"compaq.mapleTimeResponse",data, request, null );
		InterconnectEngine.maEngine.fireEvent( nae );
    // The request is cleared after one reply. A later call without setEvent sends a reply with a
    // null request.
    request = null;    
		return true;
	}
}
